package com.evlazo.ifcy.utils.hikvision;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V40;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs in to Hikvision devices (cameras / recorders) and keeps every device logged in, in login
 * order.
 */
public class DevManageGuider {

    /**
     * Entries are only ever added here; logging in to the same device twice adds a second entry.
     */
    private List<DeviceItem> m_devList = new ArrayList<>();

    /**
     * The logged-in devices, first login first.
     */
    public List<DeviceItem> getDevList() {
        // This is the live list, not a copy, so changes by the caller change the guider's list.
        return m_devList;
    }

    /**
     * Logs in to the device at netInfo's address with its user and password. On success adds a
     * DeviceItem named devName, with the user id and the device info, to the list and returns
     * true; a port that is not a number, or a login the SDK refuses, returns false.
     */
    public boolean login_v40_jna(String devName, DevNetInfo netInfo) {
        int port;
        try {
            // A null, empty or non-numeric port throws NumberFormatException here and ends the
            // login before the SDK is called.
            port = Integer.parseInt(netInfo.m_szPort);
        } catch (NumberFormatException e) {
            return false;
        }
        NET_DVR_DEVICEINFO_V40 deviceInfo = new NET_DVR_DEVICEINFO_V40();
        int userId = HCNetSDK.getInstance().NET_DVR_Login_V40(netInfo.m_szIp, port, netInfo.m_szUserName,
                netInfo.m_szPassword, deviceInfo);
        // The SDK reports failure as a negative user id; SDKGuider.GetLastError_jni gives its
        // error code.
        if (userId < 0) {
            return false;
        }
        DeviceItem deviceItem = new DeviceItem();
        deviceItem.m_szDevName = devName;
        deviceItem.m_lUserID = userId;
        deviceItem.m_struNetInfo = netInfo;
        deviceItem.m_struDeviceInfoV40_jna = deviceInfo;
        m_devList.add(deviceItem);
        return true;
    }

    /**
     * Where and as whom to log in.
     */
    public class DevNetInfo {
        public String m_szIp;
        public String m_szPort;
        public String m_szUserName;
        public String m_szPassword;

        public DevNetInfo(String ip, String port, String userName, String password) {
            m_szIp = ip;
            m_szPort = port;
            m_szUserName = userName;
            m_szPassword = password;
        }
    }

    /**
     * One device: its name, its login (user id, -1 before login) and what the login reported.
     */
    public class DeviceItem {
        public String m_szDevName;
        public int m_lUserID = -1;
        public DevNetInfo m_struNetInfo;
        public NET_DVR_DEVICEINFO_V40 m_struDeviceInfoV40_jna;
    }
}
