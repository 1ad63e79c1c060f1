package net.torsadex.app.business.reports.helpers;

/**
 * Common interface for all dialogs, which allows to stop waiting
 * 
 */
public interface ILoadWaiter {

	/**
	 * The progress dialog implementation does nothing if it is not showing.
	 */
	void stopWaiting();
}
