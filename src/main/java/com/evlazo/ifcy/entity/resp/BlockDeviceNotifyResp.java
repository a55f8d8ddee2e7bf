package com.evlazo.ifcy.entity.resp;

import com.evlazo.ifcy.entity.ResetDeviceNotifyResp;

/**
 * One device of a shield (block) notice, with the fields of the device of a reset notice.
 */
public class BlockDeviceNotifyResp extends ResetDeviceNotifyResp {
}
