package net.torsadex.app.business.reports.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

/**
 * Concrete class allows saving maps of objects in SharedPreferences
 * 
 *
 * @param <K> Type of keys
 * @param <V> Type of values
 */
public class MapSerializer<K,V> {

	private IMapSerializerCommand<K, V> _commandSupporter;
	/**
	 * Each storage key names its own preferences file, read and written as a whole.
	 */
	private String _storageKeyName;
	
	public MapSerializer(String storageKeyName, IMapSerializerCommand<K,V> commandSupporter){
		this._storageKeyName = storageKeyName;
		this._commandSupporter = commandSupporter;
	}
	
	/**
	 * Returns map object from application shared preferences
	 * @param appContext
	 * @return
	 */
	public Map<K,V> getMapFromPreferences(Context appContext){
		Map<K,V> map = null;		
		
		// Returns null when any argument or field is null.
		if (appContext == null || _storageKeyName == null || _commandSupporter == null){
			Log.d("MapSerializer","A null argument has been passed to getMapFromPreferences() "
					+ "method or the object has been initialized with null value!");
		}else{
		
			SharedPreferences shPref = appContext.getSharedPreferences(_storageKeyName, Context.MODE_PRIVATE);		
			// getAll() passes every entry in the file to the command.
			map = _commandSupporter.preferencesMapToMap(shPref.getAll());
		}
		
		return map;		
	}
	
	/**
	 * Save map in application shared preferences
	 * @param appContext
	 * @param inputMap
	 * @return
	 */
	public boolean saveMapToSharedPreferences(Context appContext, Map<K,V> inputMap){	
		if (appContext == null || inputMap == null || _storageKeyName == null){
			Log.d("MapSerializer","A null argument has been passed to saveMapToSharedPreferences() "
					+ "method or the object has been initialized with null value!");
		}else{
		
			SharedPreferences pref = appContext.getSharedPreferences(_storageKeyName, Context.MODE_PRIVATE);	
			SharedPreferences.Editor editor = pref.edit();
			// The file is cleared, so a save replaces the whole stored map instead of merging.
			editor.clear();
			
			Map<String,String> prefMap = _commandSupporter.mapToPreferencesMap(inputMap);			
			// When the command returns null the editor is never committed, so the clear is dropped
			// and false is returned.
			if (prefMap != null){						
				for (String s : prefMap.keySet()) {
					editor.putString(s, prefMap.get(s));
				}
				
				return editor.commit();
			}
		}
		
		return false;
	}
}
