package net.torsadex.app.business.reports.reports;

import java.util.Map;

/**
 * Keeps promo reports keyed by promo id. Every change is written to storage at once, so the
 * collection survives restarts.
 */
public interface IReportsManager {

	/**
     * Добавляет в коллекцию отчетов отчет о результатах прохождения акции
     * и сохраняет коллекцию в хранилище Preferences
     *
     * @param promoId Идентификатор акции
     * @param promoKey Техническая информация об отчете
     */
	public boolean addReport(Integer promoId, String promoKey);

	/**
     * Удаляет из коллекци сохраненных отчет о результатах акции
     *
     * @param promoId Идентификатор акции
     */
	public boolean removeReport(int promoId);
	
	/**
     * Возвращает количество отчетов в коллекции, сохраненной
     * в локальном хранилище
     */
	public int getReportsCount();
	
	/**
     * Возвращает копию коллекции сохраненных отчетов
     */
	public Map<Integer, String> getReports();

}
