package com.evlazo.ifcy.entity.iot.resp;

import com.evlazo.ifcy.entity.iot.IOTWarning;

/**
 * One current IoT warning, with the fields of an IOTWarning row.
 */
public class IOTWaringResp extends IOTWarning {
}
