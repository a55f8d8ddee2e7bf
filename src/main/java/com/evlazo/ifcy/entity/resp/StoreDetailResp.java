/*
 * Declares an empty class with no fields or methods.
 */
package com.evlazo.ifcy.entity.resp;

public class StoreDetailResp {

}
