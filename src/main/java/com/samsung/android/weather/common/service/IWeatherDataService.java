package com.samsung.android.weather.common.service;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of WeatherDataService, written by hand as the AIDL compiler would write it.
 * Stub and Proxy must agree on each method's transaction number and on the order of the values
 * in the parcels; the numbers follow the order of the methods here.
 */
public interface IWeatherDataService extends IInterface {
    void getCurrentLocation() throws RemoteException;

    void getGeoPosition(String sLat, String sLong, String lang) throws RemoteException;

    void getAutoComplete(String info, String lang) throws RemoteException;

    void getSearch(String query, String language) throws RemoteException;

    void getLocalWeather(String id, String lang) throws RemoteException;

    void refresh() throws RemoteException;

    int getRefreshState() throws RemoteException;

    void getLocalWeatherList(List<String> querys, String lang) throws RemoteException;

    void getMapData(int zoom, String lang, List<String> query) throws RemoteException;

    void getMarkerData(List<String> query, String lang) throws RemoteException;

    int addCity(Bundle infoBundle) throws RemoteException;

    int addCities(Bundle infoListBundle) throws RemoteException;

    int removeCity(String query) throws RemoteException;

    int removeCities(Bundle infoListBundle) throws RemoteException;

    int removeAllCities() throws RemoteException;

    void getBroadcastData() throws RemoteException;

    boolean registerCallback(IWeatherCallback mCallback) throws RemoteException;

    boolean unregisterCallback(IWeatherCallback mCallback) throws RemoteException;

    Bundle getLocationList(String lang) throws RemoteException;

    void getThemeList(String category, String region, String place) throws RemoteException;

    void getMarketVersion(String pkg) throws RemoteException;

    Bundle getCity(String key, boolean bSieved) throws RemoteException;

    Bundle getCities(boolean bSieved) throws RemoteException;

    Bundle getLastSelectLocation() throws RemoteException;

    boolean isExistCity(String query) throws RemoteException;

    int getCityCount() throws RemoteException;

    boolean isFull() throws RemoteException;

    String getDefaultCity() throws RemoteException;

    void setDefaultCity(String value) throws RemoteException;

    Bundle getSettingInfo() throws RemoteException;

    int setSettingInfo(Bundle infoBundle) throws RemoteException;

    void notifySettingDataChanged(Uri changedUri) throws RemoteException;

    void notify(int type, Bundle bundle) throws RemoteException;

    int requestPermission(String[] permissions) throws RemoteException;

    boolean requestOEMGrantPermission() throws RemoteException;

    int checkSelfPermission(String[] permissions) throws RemoteException;

    int updateChangeOrder(Bundle infoList) throws RemoteException;

    void createWeatherCityCache() throws RemoteException;

    boolean isExistWeatherFile(String filePath) throws RemoteException;

    String getShowRestoreFilePath() throws RemoteException;

    void setShowRestoreFilePath(String path) throws RemoteException;

    boolean getShowRestoreScreeen() throws RemoteException;

    void setShowRestoreScreeen(boolean bool) throws RemoteException;

    void cancleRequest(int type) throws RemoteException;

    abstract class Stub extends Binder implements IWeatherDataService {
        private static final String DESCRIPTOR = "com.samsung.android.weather.common.service.IWeatherDataService";

        static final int TRANSACTION_getCurrentLocation = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getGeoPosition = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAutoComplete = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSearch = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getLocalWeather = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_refresh = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getRefreshState = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getLocalWeatherList = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getMapData = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getMarkerData = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_addCity = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_addCities = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_removeCity = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_removeCities = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_removeAllCities = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getBroadcastData = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getLocationList = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getThemeList = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getMarketVersion = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getCity = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getCities = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getLastSelectLocation = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_isExistCity = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getCityCount = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_isFull = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_getDefaultCity = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_setDefaultCity = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_getSettingInfo = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_setSettingInfo = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_notifySettingDataChanged = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_notify = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_requestPermission = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_requestOEMGrantPermission = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_checkSelfPermission = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_updateChangeOrder = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_createWeatherCityCache = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_isExistWeatherFile = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_getShowRestoreFilePath = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_setShowRestoreFilePath = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_getShowRestoreScreeen = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_setShowRestoreScreeen = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_cancleRequest = IBinder.FIRST_CALL_TRANSACTION + 43;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWeatherDataService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object is returned directly, so in-process calls skip parceling.
            if (iin instanceof IWeatherDataService) {
                return (IWeatherDataService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getCurrentLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    getCurrentLocation();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getGeoPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    getGeoPosition(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAutoComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    getAutoComplete(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSearch: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    getSearch(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLocalWeather: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    getLocalWeather(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refresh: {
                    data.enforceInterface(DESCRIPTOR);
                    refresh();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRefreshState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getRefreshState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getLocalWeatherList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _arg0 = data.createStringArrayList();
                    String _arg1 = data.readString();
                    getLocalWeatherList(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMapData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    List<String> _arg2 = data.createStringArrayList();
                    getMapData(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMarkerData: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _arg0 = data.createStringArrayList();
                    String _arg1 = data.readString();
                    getMarkerData(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addCity: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _result = addCity(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_addCities: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _result = addCities(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeCity: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _result = removeCity(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeCities: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _result = removeCities(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeAllCities: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = removeAllCities();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getBroadcastData: {
                    data.enforceInterface(DESCRIPTOR);
                    getBroadcastData();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IWeatherCallback _arg0 = IWeatherCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = registerCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IWeatherCallback _arg0 = IWeatherCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = unregisterCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getLocationList: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    Bundle _result = getLocationList(_arg0);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getThemeList: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    getThemeList(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMarketVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    getMarketVersion(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCity: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _arg1 = data.readInt() != 0;
                    Bundle _result = getCity(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getCities: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    Bundle _result = getCities(_arg0);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getLastSelectLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _result = getLastSelectLocation();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isExistCity: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = isExistCity(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCityCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getCityCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isFull: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isFull();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getDefaultCity: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getDefaultCity();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setDefaultCity: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setDefaultCity(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSettingInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _result = getSettingInfo();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setSettingInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _result = setSettingInfo(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_notifySettingDataChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    Uri _arg0 = (0 != data.readInt()) ? Uri.CREATOR.createFromParcel(data) : null;
                    notifySettingDataChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notify: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    notify(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0 = data.createStringArray();
                    int _result = requestPermission(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_requestOEMGrantPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = requestOEMGrantPermission();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_checkSelfPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0 = data.createStringArray();
                    int _result = checkSelfPermission(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_updateChangeOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _result = updateChangeOrder(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_createWeatherCityCache: {
                    data.enforceInterface(DESCRIPTOR);
                    createWeatherCityCache();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isExistWeatherFile: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = isExistWeatherFile(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getShowRestoreFilePath: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getShowRestoreFilePath();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setShowRestoreFilePath: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setShowRestoreFilePath(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getShowRestoreScreeen: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = getShowRestoreScreeen();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setShowRestoreScreeen: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    setShowRestoreScreeen(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancleRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    cancleRequest(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWeatherDataService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getCurrentLocation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentLocation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getGeoPosition(String sLat, String sLong, String lang) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sLat);
                    _data.writeString(sLong);
                    _data.writeString(lang);
                    mRemote.transact(Stub.TRANSACTION_getGeoPosition, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getAutoComplete(String info, String lang) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(info);
                    _data.writeString(lang);
                    mRemote.transact(Stub.TRANSACTION_getAutoComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getSearch(String query, String language) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(query);
                    _data.writeString(language);
                    mRemote.transact(Stub.TRANSACTION_getSearch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getLocalWeather(String id, String lang) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(lang);
                    mRemote.transact(Stub.TRANSACTION_getLocalWeather, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refresh() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refresh, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRefreshState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRefreshState, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getLocalWeatherList(List<String> querys, String lang) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(querys);
                    _data.writeString(lang);
                    mRemote.transact(Stub.TRANSACTION_getLocalWeatherList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getMapData(int zoom, String lang, List<String> query) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(zoom);
                    _data.writeString(lang);
                    _data.writeStringList(query);
                    mRemote.transact(Stub.TRANSACTION_getMapData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getMarkerData(List<String> query, String lang) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(query);
                    _data.writeString(lang);
                    mRemote.transact(Stub.TRANSACTION_getMarkerData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int addCity(Bundle infoBundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (infoBundle != null) {
                        _data.writeInt(1);
                        infoBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_addCity, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int addCities(Bundle infoListBundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (infoListBundle != null) {
                        _data.writeInt(1);
                        infoListBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_addCities, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int removeCity(String query) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(query);
                    mRemote.transact(Stub.TRANSACTION_removeCity, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int removeCities(Bundle infoListBundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (infoListBundle != null) {
                        _data.writeInt(1);
                        infoListBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_removeCities, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int removeAllCities() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_removeAllCities, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getBroadcastData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBroadcastData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerCallback(IWeatherCallback mCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(mCallback != null ? mCallback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterCallback(IWeatherCallback mCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(mCallback != null ? mCallback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getLocationList(String lang) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(lang);
                    mRemote.transact(Stub.TRANSACTION_getLocationList, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getThemeList(String category, String region, String place) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    _data.writeString(region);
                    _data.writeString(place);
                    mRemote.transact(Stub.TRANSACTION_getThemeList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getMarketVersion(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    mRemote.transact(Stub.TRANSACTION_getMarketVersion, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getCity(String key, boolean bSieved) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(bSieved ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getCity, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getCities(boolean bSieved) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(bSieved ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getCities, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getLastSelectLocation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLastSelectLocation, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isExistCity(String query) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(query);
                    mRemote.transact(Stub.TRANSACTION_isExistCity, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCityCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCityCount, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isFull() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isFull, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getDefaultCity() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDefaultCity, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDefaultCity(String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_setDefaultCity, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getSettingInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSettingInfo, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt()) ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setSettingInfo(Bundle infoBundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (infoBundle != null) {
                        _data.writeInt(1);
                        infoBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setSettingInfo, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifySettingDataChanged(Uri changedUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (changedUri != null) {
                        _data.writeInt(1);
                        changedUri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_notifySettingDataChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notify(int type, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_notify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int requestPermission(String[] permissions) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(permissions);
                    mRemote.transact(Stub.TRANSACTION_requestPermission, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean requestOEMGrantPermission() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_requestOEMGrantPermission, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkSelfPermission(String[] permissions) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(permissions);
                    mRemote.transact(Stub.TRANSACTION_checkSelfPermission, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateChangeOrder(Bundle infoList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (infoList != null) {
                        _data.writeInt(1);
                        infoList.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_updateChangeOrder, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void createWeatherCityCache() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_createWeatherCityCache, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isExistWeatherFile(String filePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    mRemote.transact(Stub.TRANSACTION_isExistWeatherFile, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getShowRestoreFilePath() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getShowRestoreFilePath, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setShowRestoreFilePath(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_setShowRestoreFilePath, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getShowRestoreScreeen() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getShowRestoreScreeen, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setShowRestoreScreeen(boolean bool) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(bool ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setShowRestoreScreeen, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancleRequest(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_cancleRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
