package com.evlazo.ifcy.entity.iot.resp;

import com.evlazo.ifcy.entity.iot.IOTWarning;

/**
 * Details of one IoT warning, with the fields of an IOTWarning row.
 */
public class IOTWarningDetailResp extends IOTWarning {
}
