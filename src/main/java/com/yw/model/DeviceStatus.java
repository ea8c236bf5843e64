package com.yw.model;

/** A device's status, as Home reads it from GetDeviceStatus. */
public class DeviceStatus {
}
