/*
 * Builds the IFCYApi implementation through RxHttpUtils, using the configured base-URL key and
 * base URL.
 */
package com.evlazo.ifcy.api;

import com.allen.library.RxHttpUtils;
import com.evlazo.ifcy.url.AppUrlConfig;

public class IFCYApiHelper {

    public static IFCYApi getIFCYApi(){
       return RxHttpUtils.createApi(AppUrlConfig.IFCY_BASE_URL_KEY,AppUrlConfig.IFCY_BASE_URL,IFCYApi.class);

    }
}
