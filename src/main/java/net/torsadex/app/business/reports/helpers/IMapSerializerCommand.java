package net.torsadex.app.business.reports.helpers;

import java.util.Map;

/**
 * Interface handles serialization of objects
 * 
 * @param <K> Object
 * @param <V> Value
 */
public interface IMapSerializerCommand<K, V> {
	
	/**
	 * Convert map to a map of String values
	 * @param inputMap
	 * @return
	 */
	public Map<String,String> mapToPreferencesMap(Map<K,V> inputMap);
	
	/**
	 * Convert preferences map back to a map of objects
	 * @param preferencesMap
	 * @return
	 */
	public Map<K,V> preferencesMapToMap(Map<String,?> preferencesMap);
	
}
