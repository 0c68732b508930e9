/*
 * Wraps a weather data service that is reached through the shared WeatherDataServiceManager, so
 * callers make one plain call and never see binder failures. Each public method looks up the
 * service interface through the manager on each call and forwards its arguments; Parcelable
 * payloads go in a Bundle under the keys "info" or "infolist". A RemoteException or
 * NullPointerException is printed and handed to handleRemoteException with a job code from
 * WeatherDataServiceConstant.TYPE. City-list and settings methods then repeat the operation
 * against the local WeatherContentResolver using the application context. Request-style methods
 * return false instead, and the remaining queries return false, 0 or null.
 */
package com.samsung.android.weather.common.service;

import static com.samsung.android.weather.common.service.WeatherDataServiceConstant.TYPE.*;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.weatherdb.WeatherContentResolver;

import java.util.ArrayList;
import java.util.List;

public class WeatherDataServiceIF {
	private static final String LOG_TAG = "";	
    /**
     * Manager shared through getInstance; the service is looked up through it on every call rather
     * than cached here, and a null manager or null service surfaces as a NullPointerException that
     * each method catches.
     */
    private WeatherDataServiceManager mDataManager = null;  
    /**
     * Local database access used as the fallback path; each call passes mAppContext, so that
     * context must be non-null for the fallback to work.
     */
    private WeatherContentResolver mCR = null;

	/**
	 * Application context, not the caller's context, so a long-lived wrapper does not keep an
	 * activity reachable; it is null when the constructor got a null context.
	 */
	private Context mAppContext = null;
			
	/**
	 * A null context is accepted; the manager and the resolver fallbacks then receive a null
	 * context.
	 */
	public WeatherDataServiceIF (Context context) {
		Context appContext = null;
		if (context != null) {
			appContext = context.getApplicationContext();
		}
		
    	// getApplicationContext is taken first so the manager is created with the long-lived
    	// context even when an activity is passed in.
    	mDataManager = WeatherDataServiceManager.getInstance (appContext);
    	mCR = new WeatherContentResolver();    	
    	mAppContext = appContext;
	}
	
	public void clean() {

	}
	
	/**
	 * Routes a failed call to the manager's own recovery with the context and job code; when the
	 * manager is null the failure is only logged as a warning. The job code is the ordinal of a
	 * TYPE constant, so it depends on the enum's declaration order.
	 */
	private void handleRemoteException (WeatherDataServiceManager mgr, Exception e, int job) {
		if (mgr != null) {
			mgr.handleRemoteException (mAppContext, e, job);
		} else {
			SLog.w(LOG_TAG, "service manager is null by destroy!");
		}
	}
	
	/**
	 * Gate consulted before each fire-and-forget request below; the service call and the true
	 * result happen only when it returns true.
	 */
	private boolean checkPrevilege () {
		boolean ret = true;

		return ret;
	}
	

	/**
	 * Asks the service to resolve the current location and returns at once; true only means the
	 * request was handed to the service, not that a location exists yet.
	 */
	public boolean getCurrentLocation () {
		boolean ret = false;
    	try {
    		if (checkPrevilege () == true) {
    			// getService() returning null throws here, goes to the NullPointerException branch
    			// and leaves the result false.
    			mDataManager.getService().getCurrentLocation ();
    			ret = true;
    		}
    		
		} catch (RemoteException e) {
			e.printStackTrace();
        	// The job code tells the manager which kind of request failed; the same code is used
        	// for both exception types.
        	handleRemoteException (mDataManager, e, CURRENTLOC.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, CURRENTLOC.ordinal());			
		}

		return ret;
	}

	
	/**
	 * Forwards a coordinate pair and locale as strings; no parsing or range check is done here, so
	 * any validation happens in the service. True means the request was sent.
	 */
	public boolean getGeoPosition (String latitude, String longitude, String locale) {
		boolean ret = false;
    	try {
    		if (checkPrevilege () == true) {
    			mDataManager.getService().getGeoPosition (latitude, longitude, locale);
    			ret = true;
    		}
    		
		} catch (RemoteException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, GEOPOSITION.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, GEOPOSITION.ordinal());			
		}

		return ret;
	}

	
	/**
	 * Sends a partial city name for suggestions; true means dispatch only, and a failure is
	 * reported under the AUTOCOMPLETE job code.
	 */
	public boolean getAutoComplete (String name, String locale) {
		boolean ret = false;
    	try {
    		if (checkPrevilege () == true) {
    			mDataManager.getService().getAutoComplete (name, locale);
    			ret = true;
    		}
    		
		} catch (RemoteException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, AUTOCOMPLETE.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, AUTOCOMPLETE.ordinal());			
		}

		return ret;
	}	

	
	/**
	 * Same pattern as getAutoComplete but for a full search, reported under the SEARCH job code on
	 * failure.
	 */
	public boolean getSearch (String name, String locale) {
		boolean ret = false;
    	try {
    		if (checkPrevilege () == true) {
    			mDataManager.getService().getSearch (name, locale);
    			ret = true;
    		}
    		
		} catch (RemoteException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, SEARCH.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, SEARCH.ordinal());			
		}
		return ret;
	}

	
	/**
	 * Requests weather for one city key; unlike the city-list methods there is no local fallback,
	 * so a dead service just yields false.
	 */
	public boolean getLocalWeather (String cityKey, String locale) {
		boolean ret = false;
		try {
			if (checkPrevilege () == true) {
				mDataManager.getService().getLocalWeather (cityKey, locale);
				ret = true;
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, LOCAL.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, LOCAL.ordinal());			
		}
		
		return ret;
	}

	
	/**
	 * Batch form of getLocalWeather; the list is passed across the binder as given, so an empty or
	 * null list is left to the service to handle.
	 */
	public boolean getLocalWeatherList (List<String>cityKeys, String locale) {
		boolean ret = false;
		try {
			if (checkPrevilege () == true) {
				mDataManager.getService().getLocalWeatherList (cityKeys, locale);
				ret = true;
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, LOCALLIST.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, LOCALLIST.ordinal());			
		}
		return ret;
	} 

	
	/**
	 * Requests map data for a region, type and list of time strings; true means the request was
	 * dispatched.
	 */
	public boolean getMapData (int region, String type, List<String> times) {
		boolean ret = false;
    	try {
    		if (checkPrevilege () == true) {
    			mDataManager.getService().getMapData (region, type, times);
    			ret = true;
    		}
    		
		} catch (RemoteException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, MAPDATA.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, MAPDATA.ordinal());			
		}
		return ret;		
	}

	
	/**
	 * Requests marker data for the given city ids; failures are reported under the LOCALLIST job
	 * code, the same code getLocalWeatherList uses.
	 */
	public boolean getMarkerData (List<String> cityId, String langCode) {
		boolean ret = false;
    	try {
    		if (checkPrevilege () == true) {
    			mDataManager.getService().getMarkerData (cityId, langCode); 
    			ret = true;
    		}
    		
		} catch (RemoteException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, LOCALLIST.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, LOCALLIST.ordinal());			
		}
		return ret;
	} 


	/**
	 * Asks the service to look up the store version of a package; true only means the request went
	 * out.
	 */
	public boolean getMarketVersion (String pkgName) {
		boolean ret = false;
    	try {
    		if (checkPrevilege () == true) {
    			mDataManager.getService().getMarketVersion (pkgName);
    			ret = true;
    		}
    		
		} catch (RemoteException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, MARKETVERSION.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, MARKETVERSION.ordinal());			
		}
		return ret;		
	}

		
	/**
	 * Returns the service's city count, or after a failure the row count from the local resolver.
	 */
	public int getCityCount () {
		try {

			// Returning inside the try means the local count below runs only when the service call
			// threw.
			return mDataManager.getService().getCityCount();
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, COUNT.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, COUNT.ordinal());            
        }		
		
        // Fallback count taken straight from the local database.
        return mCR.getCount (mAppContext);
	}
	
	/**
	 * Asks the service whether the city list is at capacity; on failure it recomputes this from
	 * the local row count.
	 */
	public boolean isFull () {
		boolean ret = false;
		try {
			
			return mDataManager.getService().isFull ();
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, COUNT.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, COUNT.ordinal());            
        }		
		
		// Fallback capacity check: the current-location entry does not count toward the limit of
		// 10. Example: 11 rows with the current-location flag at 1 gives 10, so the result is
		// true; 10 rows with the flag gives 9, so it is false.
		int count = mCR.getCount (mAppContext);
        // getSettingInfo tries the service again before reading the resolver, so a dead service
        // can report a second failure here under the SETTING job code.
        SettingInfo settingInfo = getSettingInfo();
        if (settingInfo != null && 1 == settingInfo.getCheckCurrentCityLocation()) {
            count -= 1;
        }
      
		if (count >= 10) {
			ret = true;
		}

		return ret;		
	}

	
	/**
	 * Returns the service's default city; after a failure it falls back to the last selected
	 * location stored in local settings, or null when no settings row is found.
	 */
	public String getDefaultCity () {
		String ret = null;
		try {

			return mDataManager.getService().getDefaultCity ();
			
		} catch (RemoteException e) {
			e.printStackTrace();
			handleRemoteException (mDataManager, e, DEFAULTCITY.ordinal());

		} catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, DEFAULTCITY.ordinal());            
		}

		// Settings are read directly from the resolver here, not through getSettingInfo, so no
		// second service attempt is made.
		SettingInfo settingInfo = mCR.getSettingInfo (mAppContext);
	    if (settingInfo == null) {
	    	SLog.e (LOG_TAG, "Setting information is null!");
	    } else {
	    	ret = settingInfo.getLastSelLocation();
	    }
	    
		return ret;
	}
	

	/**
	 * Sets the default city in the service and then, whether or not that call succeeded, also
	 * writes it as the last selected location in local settings.
	 */
	public void setDefaultCity (String defaultCity) {
		try {

			mDataManager.getService().setDefaultCity (defaultCity);
			
		} catch (RemoteException e) {
			e.printStackTrace();
			handleRemoteException (mDataManager, e, DEFAULTCITY.ordinal());

		} catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, DEFAULTCITY.ordinal());            
		}

		// This read-modify-write runs on both paths, so the local settings row is kept in step
		// with the service; when no row exists, the setting is only logged and not written.
		SettingInfo info = mCR.getSettingInfo (mAppContext);
		
	    if (info == null) {
	    	
	    	SLog.e (LOG_TAG, "Setting information is null!");
	    } else {
	    	info.setLastSelLocation (defaultCity);
	    	mCR.setSettingInfo (mAppContext, info);
	    }   
		
	}
	

	/**
	 * Adds one city through the service and returns the service's result, or the resolver's update
	 * result when the service fails.
	 */
	public int addCity (WeatherInfo addInfo) {
		int ret;
		try {
		    Bundle data =  new Bundle();
		    // The service side reads the Parcelable back from the "info" key, so this key must
		    // match what the service expects.
		    data.putParcelable ("info", addInfo);
			return mDataManager.getService().addCity (data);
			
		} catch (RemoteException e) {
			e.printStackTrace();
			handleRemoteException (mDataManager, e, ADD.ordinal());

		} catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, ADD.ordinal());            
        }	

		// Fallback writes the same WeatherInfo straight into the local database.
		ret = mCR.update (mAppContext, addInfo);
		
		return ret;
	}



	/**
	 * Adds several cities in one service call; the local batch update runs only if that call
	 * fails.
	 */
	public int addCities (List<WeatherInfo> addList) {
		int ret;
		try {
		    Bundle data =  new Bundle();
		    // The list must actually be an ArrayList, because this cast throws ClassCastException
		    // for other List types and that exception is not caught here.
		    data.putParcelableArrayList ("infolist", (ArrayList<? extends Parcelable>)addList);
			return mDataManager.getService().addCities (data);
			
		} catch (RemoteException e) {
			e.printStackTrace();
			handleRemoteException (mDataManager, e, ADD.ordinal());

		} catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, ADD.ordinal());            
        }		

		ret = mCR.update (mAppContext, addList);
		
		return ret;
	}
	
	
	/**
	 * Removes a city by its string key through the service, falling back to a local delete by the
	 * same key.
	 */
	public int removeCity (String removeInfo) {
		int ret;
		try {
			return mDataManager.getService().removeCity (removeInfo);
			
		} catch (RemoteException e) {
			e.printStackTrace();
			handleRemoteException (mDataManager, e, REMOVE.ordinal());

		} catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REMOVE.ordinal());            
        }		

		ret = mCR.delete (mAppContext, removeInfo);
		
		return ret;		
	}
	

	/**
	 * Removes a list of cities; like addCities, the argument must be an ArrayList because of the
	 * cast below.
	 */
	public int removeCities (List<WeatherInfo> removeList) {
		try {		
			Bundle data =  new Bundle();
			data.putParcelableArrayList ("infolist", (ArrayList<? extends Parcelable>)removeList);
			return mDataManager.getService().removeCities (data);
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REMOVE.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REMOVE.ordinal());            
        }		
		
		// The fallback deletes locally and then returns 0, whatever the resolver's delete reports.
		mCR.delete (mAppContext, removeList);		
		return 0;
	}
	
	
	/**
	 * Clears every city through the service, or with an unfiltered local delete when the service
	 * fails; returns whichever side's result was produced.
	 */
	public int removeAllCities () {
		int ret;
		try {
			
			return mDataManager.getService().removeAllCities ();
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REMOVE.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REMOVE.ordinal());            
        }		
		
		ret = mCR.delete (mAppContext);
		
		return ret;
	}
	

	/**
	 * Registers a service callback; returns the service's answer, or false when the call fails.
	 * There is no local fallback, so false means the callback will not be invoked.
	 */
	public boolean registerCallback (IWeatherCallback callback) {
        try {
    		
    		return mDataManager.getService().registerCallback (callback);
    		
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REFRESH.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REFRESH.ordinal());            
        }		
        return false;
	}
	

	/**
	 * Mirror of registerCallback; false on failure, and the same REFRESH job code is reported.
	 */
	public boolean unregisterCallback (IWeatherCallback callback) {
        try {
    		
    		return mDataManager.getService().unregisterCallback (callback);
    		
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REFRESH.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REFRESH.ordinal());            
        }		
        return false;
	}
	
	
	/**
	 * Requests broadcast data from the service; true means the request was dispatched, and a
	 * failure is reported under the BROADCASTLIST job code.
	 */
	public boolean getBroadcastData () {
		boolean ret = false;
		try {
			if (checkPrevilege () == true) {
				mDataManager.getService().getBroadcastData ();
				ret = true;
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
			handleRemoteException (mDataManager, e, BROADCASTLIST.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, BROADCASTLIST.ordinal());				
		}
		return ret;
	}
	
	
	/**
	 * Looks up one city by id in the service; it uses the local database when the call fails, when
	 * the Bundle is null, or when it carries no "info" entry.
	 */
	public WeatherInfo getCity (String id, boolean hasThemeId) {
		WeatherInfo info = null;
		
		try {
			Bundle bundle = mDataManager.getService().getCity (id, hasThemeId);
    		
			// A Bundle from another process needs a class loader that can see WeatherInfo before
			// getParcelable unmarshals it; without it the lookup can fail to find the class.
			bundle.setClassLoader (WeatherInfo.class.getClassLoader());
			info = bundle.getParcelable ("info");
    		// An empty result is not returned; it falls out of the try so the local lookup below
    		// answers instead.
    		if (info == null) {
    		} else {
    			return info;
    		}
    		
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, GETCITIES.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, GETCITIES.ordinal());            
        }
		
		// Also reached after any caught exception, so a null Bundle, which throws on
		// setClassLoader, ends up here too.
		info = mCR.getWeatherInfo (mAppContext, id);
		return info;
	}
	
	
	/**
	 * Returns all cities from the service, using the same null-Bundle and missing-entry fallback
	 * to the local database as getCity.
	 */
	public List<WeatherInfo> getCities (boolean hasThemeId) {

		List<WeatherInfo> list = null;
		
		try {
			Bundle bundle = mDataManager.getService().getCities (hasThemeId);
    		
			// Class loader set for the same reason as in getCity, here for the list under
			// "infolist".
			bundle.setClassLoader (WeatherInfo.class.getClassLoader());
			list = bundle.getParcelableArrayList ("infolist");
    		if (list == null) {
    		} else {
    			return list;
    		}
    		
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, GETCITIES.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, GETCITIES.ordinal());            
        }
		
		list = mCR.getWeatherInfo (mAppContext);
		return list;
	}

	
	/**
	 * Fetches the last selected location from the service; a failed call or a missing "info" entry
	 * falls back to the resolver's stored last-selected entry.
	 */
	public WeatherInfo getLastSelectLocation () {
		WeatherInfo info = null;
		
		try {
			Bundle bundle = mDataManager.getService().getLastSelectLocation();
    		
			bundle.setClassLoader (WeatherInfo.class.getClassLoader());
			info = bundle.getParcelable ("info");
    		if (info == null) {
    		} else {
    			return info;
    		}
    		
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, GETCITIES.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, GETCITIES.ordinal());            
        }
		
		info = mCR.getLastSelectInfo (mAppContext);
		return info;
	}
	
	
	/**
	 * Asks the service whether a city id is stored; there is no local fallback, so a dead service
	 * reports false even if the city exists locally.
	 */
	public boolean isExistCity (String cityId) {
		boolean ret = false;
		
		try {
			ret = mDataManager.getService().isExistCity (cityId);
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, COUNT.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, COUNT.ordinal());            
        }
		return ret;
	}
	
	
	/**
	 * Fetches the location list for a language; only a thrown exception leads to the local list,
	 * so a service that answers with no data gives an empty or null list instead.
	 */
	public List<MapInfo> getLocationList (String language) {
		List<MapInfo> infoList = null;
		
		try {
			Bundle bundle = mDataManager.getService().getLocationList (language);
			// Default result when the service returns a null Bundle: an empty list is returned and
			// the resolver is not consulted.
			infoList =   new ArrayList<MapInfo>();
			if (bundle != null) {
				
				bundle.setClassLoader (MapInfo.class.getClassLoader());
				// If the Bundle lacks "infolist" this becomes null and null is returned, again
				// without the local fallback.
				infoList = bundle.getParcelableArrayList ("infolist");
			}
			return infoList;
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, LOCATIONLIST.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, LOCATIONLIST.ordinal());            
        }	
		
		infoList = mCR.getLocationList (mAppContext, language);
		return infoList;
	}

	
	/**
	 * Requests a theme list for the given name, locale and theme id; true means the request was
	 * dispatched.
	 */
	public boolean getThemeList (String name, String locale, String themeID) {
		boolean ret = false;
		try {
			if (checkPrevilege () == true) {
				mDataManager.getService().getThemeList (name, locale, themeID);
				ret = true;
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
			handleRemoteException (mDataManager, e, THEMELIST.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, THEMELIST.ordinal());				
		}
		return ret;
	}
	
	/**
	 * Asks the service to start a refresh; true only means the request was accepted for sending,
	 * not that the refresh finished.
	 */
	public boolean refresh() {
		boolean bRet = false;
		try {
			if (checkPrevilege () == true) {
				
				mDataManager.getService().refresh();
				bRet = true;
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
			handleRemoteException (mDataManager, e, REFRESH.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, REFRESH.ordinal());				
		}		
		
		return bRet;
	}

	/**
	 * Reads the service's refresh state; 0 is returned when the call fails, so callers cannot tell
	 * that apart from a real state of 0.
	 */
	public int getRefreshState() {		
		int ret = 0;
		try {	
			ret = mDataManager.getService().getRefreshState();
			
		} catch (RemoteException e) {
			e.printStackTrace();
			handleRemoteException (mDataManager, e, REFRESH.ordinal());

		} catch (NullPointerException e) {
			e.printStackTrace();
        	handleRemoteException (mDataManager, e, REFRESH.ordinal());				
		}		
		
		return ret;
	}
		
	/**
	 * Reads settings from the service, falling back to the local settings row when the call fails
	 * or the Bundle carries no "info" entry.
	 */
	public SettingInfo getSettingInfo () {
		SettingInfo info = null;
		
		try {
			Bundle bundle = mDataManager.getService().getSettingInfo();
    		
			// Class loader set so the SettingInfo Parcelable can be rebuilt from the cross-process
			// Bundle.
			bundle.setClassLoader (SettingInfo.class.getClassLoader());
			info = bundle.getParcelable ("info");
    		if (info != null) {
    			return info;
    		}		
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, SETTING.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, SETTING.ordinal());            
        }
		
		info = mCR.getSettingInfo (mAppContext);
		return info;
	}


	/**
	 * Saves settings through the service and returns its result; only on failure is the local
	 * settings row written instead.
	 */
	public int setSettingInfo (SettingInfo info) {
		int ret;
		try {
			Bundle bundle = new Bundle();
			bundle.putParcelable ("info", info);

			return mDataManager.getService().setSettingInfo (bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, SETTING.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, SETTING.ordinal());            
        }		

        ret = mCR.setSettingInfo (mAppContext, info);
        return ret;
	}
	

	/**
	 * Forwards a settings change Uri to the service; failure is only reported, with nothing
	 * written locally.
	 */
	public void notifySettingDataChanged (Uri uri) {
    	try {
			mDataManager.getService().notifySettingDataChanged (uri);

        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REFRESH.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REFRESH.ordinal());            
        }
	}
	
	
	/**
	 * Passes an arbitrary type code and Bundle to the service without inspecting them; a failure
	 * is reported under the REFRESH job code.
	 */
	public void notify (int type, Bundle data) {
    	try {
			mDataManager.getService().notify (type, data);

        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REFRESH.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, REFRESH.ordinal());            
        }
	}


	/**
	 * Requests the given permissions through the service and returns its integer answer, or 0 when
	 * the call fails.
	 */
	public int requestPermission (String[] permissions) {
		int ret = 0;
    	try {
    		
			ret = mDataManager.getService().requestPermission (permissions);
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, PERMISSION.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, PERMISSION.ordinal());            
        }		
    	return ret;
		
	}


	/**
	 * Checks the given permissions through the service; returns 0 on failure, with no local check.
	 */
	public int checkSelfPermission (String[] permissions) {
		int ret = 0;
    	try {
    		
			ret = mDataManager.getService().checkSelfPermission (permissions);
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, PERMISSION.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, PERMISSION.ordinal());            
        }		
    	return ret;
		
	}
	
	
	/**
	 * Asks the service for an OEM permission grant; false on failure.
	 */
	public boolean requestOEMGrantPermission() {
		boolean bRet = false;
    	try {
    		
			bRet = mDataManager.getService().requestOEMGrantPermission();
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, PERMISSION.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, PERMISSION.ordinal());            
        }		
    	return bRet;
	}
	
	
	/**
	 * Sends the reordered city list to the service, or stores the order locally when that fails;
	 * the list must be an ArrayList because of the cast below.
	 */
	public int updateChangeOrder (List<WeatherInfo> infolist) {
		int ret;
    	try {
    		
		    Bundle data =  new Bundle();
		    data.putParcelableArrayList ("infolist", (ArrayList<? extends Parcelable>)infolist);
    		
			return mDataManager.getService().updateChangeOrder (data);
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, CHANGEORDER.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, CHANGEORDER.ordinal());            
        }
		ret = mCR.updateOrder (mAppContext, infolist);
		return ret;
	}


	
	/**
	 * Asks the service to build its city cache; nothing is returned and nothing is done locally on
	 * failure.
	 */
	public void createWeatherCityCache() {
		try {
			// This explicit null check means a missing manager skips the call silently instead of
			// reaching the catch, but a null service still throws and is reported.
			if (mDataManager != null) {
				mDataManager.getService().createWeatherCityCache ();
			}
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, CITYCACHE.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, CITYCACHE.ordinal());            
        }
	}
	
	
	/**
	 * Asks the service whether a weather file exists at the path; false when the call fails.
	 */
	public boolean isExistWeatherFile (String filePath) {
		boolean ret = false;
		try {
			ret = mDataManager.getService().isExistWeatherFile (filePath);
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, FILECHECK.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, FILECHECK.ordinal());            
        }	
		return ret;
	}
	

	/**
	 * Returns the restore file path held by the service, or null when the call fails.
	 */
	public String getShowRestoreFilePath() {
		String ret = null;
		try {
			ret = mDataManager.getService().getShowRestoreFilePath();
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, GETRSTPATH.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, GETRSTPATH.ordinal());            
        }	
		return ret;
	}
	

	/**
	 * Stores the restore file path in the service only; a failure leaves it unset and is reported
	 * under SETRSTPATH.
	 */
	public void setShowRestoreFilePath (String filepath) {
		try {
			mDataManager.getService().setShowRestoreFilePath (filepath);
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, SETRSTPATH.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, SETRSTPATH.ordinal());            
        }	
	}
	
	/**
	 * Reads the service's show-restore-screen flag; false when the call fails.
	 */
	public boolean getShowRestoreScreeen() {
		boolean bRet = false;
		try {			
			bRet = mDataManager.getService().getShowRestoreScreeen();			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, GETRSTSCRN.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, GETRSTSCRN.ordinal());            
        }	
		return bRet;		
	}
	

	/**
	 * Sets the show-restore-screen flag in the service; there is no local copy to update.
	 */
	public void setShowRestoreScreeen (boolean bShow) {
		try {			
			mDataManager.getService().setShowRestoreScreeen (bShow);			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, SETRSTSCRN.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, SETRSTSCRN.ordinal());            
        }			
	}


	/**
	 * Cancels a pending request of the given type; the type is passed through unchecked, and a
	 * failure is reported under the CITYCACHE job code.
	 */
	public void cancleRequest(int type) {
		try {
			// Same null-manager guard as createWeatherCityCache, so calling this before a manager
			// exists does nothing.
			if (mDataManager != null) {
				mDataManager.getService().cancleRequest (type);
			}
			
        } catch (RemoteException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, CITYCACHE.ordinal());
            
        } catch (NullPointerException e) {
            e.printStackTrace();
            handleRemoteException (mDataManager, e, CITYCACHE.ordinal());            
        }
	}

}
