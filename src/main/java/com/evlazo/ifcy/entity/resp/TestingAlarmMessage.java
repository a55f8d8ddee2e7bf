package com.evlazo.ifcy.entity.resp;

/**
 * Testing (maintenance) alarm of a device, with the fields and JSON keys of a fire alarm message.
 */
public class TestingAlarmMessage extends FireAlarmMessage {
}
