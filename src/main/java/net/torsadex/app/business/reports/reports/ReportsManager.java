/*
 * Keeps an in-memory map from promo id to report string, loaded through MapSerializer when the
 * manager is built and written back through it after each successful add or removal. It also
 * supplies MapSerializer with the conversions between that map and the string-keyed form used in
 * preferences. With a null context no field is set, so every method falls back to false, zero or
 * an empty map.
 */
package net.torsadex.app.business.reports.reports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.torsadex.app.business.reports.TorsadexGlobalResources;
import net.torsadex.app.business.reports.helpers.IMapSerializerCommand;
import net.torsadex.app.business.reports.helpers.MapSerializer;

public class ReportsManager implements IMapSerializerCommand<Integer, String>,
		IReportsManager {

	private Map<Integer, String> _reportsMap;
	private MapSerializer<Integer, String> _mapSerializer;
	private Context _appContext;

	public ReportsManager(Context appContext) {
		if (appContext != null) {
			_appContext = appContext;
			_mapSerializer = new MapSerializer<Integer, String>(
					TorsadexGlobalResources.STORAGE_KEY_NAME, this);
			// If the serializer returns null, add and remove do nothing and return false, the
			// count is zero and getReports gives an empty map.
			_reportsMap = _mapSerializer.getMapFromPreferences(appContext);
		}
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public Map<Integer, String> preferencesMapToMap(
			Map<String, ?> preferencesMap) {
		Map<Integer, String> returnMap = null;
		// A null input gives a null result, in this method and in mapToPreferencesMap alike.
		if (preferencesMap == null) {
			returnMap = null;
		} else {
			returnMap = new HashMap<Integer, String>();
			String tag = "ReportsManager";
			for (Map.Entry<String, ?> pairsStringEntry : preferencesMap.entrySet()) {
				Integer key = null;
				String value = null;
				try {
					// Keys are stored as decimal strings, so "42" parses to 42; parse or cast
					// failures are only logged.
					key = Integer.valueOf(pairsStringEntry.getKey());
					value = (String) pairsStringEntry.getValue();
				} catch (Exception e) {
					Log.d(tag, "error in preferencesMapToMap(): "
							+ e.getMessage());
				}
				returnMap.put(key, value);
			}
		}
		return returnMap;
	}

	@Override
	public Map<String, String> mapToPreferencesMap(Map<Integer, String> map) {
		Map<String, String> returnmap = null;
		if (map == null) {
			returnmap = null;
		} else {
			returnmap = new HashMap<String, String>();
			for (Map.Entry<Integer, String> pair : map.entrySet()) {
				// This is the inverse of preferencesMapToMap: id 42 is written under the key "42".
				returnmap.put(pair.getKey().toString(), pair.getValue());
			}
		}
		return returnmap;
	}

	@Override
	public boolean addReport(Integer promoId, String promoKey) {
		boolean result = false;
		if (promoKey != null && _reportsMap != null) {
			// An existing id is overwritten, so adding the same id twice keeps only the latest
			// key. The result is what the save returns, though the in-memory map has changed
			// either way.
			_reportsMap.put(promoId, promoKey);
			result = _mapSerializer.saveMapToSharedPreferences(_appContext,
					_reportsMap);
		}
		return result;
	}

	@Override
	public boolean removeReport(int promoId) {
		boolean result = false;
		if (_reportsMap != null) {
			// Saving happens only when something was actually removed, so an unknown id returns
			// false without touching storage.
			String removedReport = _reportsMap.remove(promoId);
			if (removedReport != null) {
				result = _mapSerializer.saveMapToSharedPreferences(
						_appContext, _reportsMap);
			}
		}
		return result;
	}

	@Override
	public int getReportsCount() {
		return _reportsMap != null ? _reportsMap.size() : 0;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public Map<Integer, String> getReports() {
		// Returning a copy keeps callers from changing the map that add and remove persist.
		return (_reportsMap == null) ? new HashMap<Integer, String>()
				: new HashMap<Integer, String>(_reportsMap);
	}
}
