/*
 * Asks the server to open a product and returns where to go for it. The product id passed to the
 * constructor is sent as "productid", and setBackData stores the returned location and product id.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Open Product
 */
public class OpenproductData  extends BaseData {

	private String productid;
	private String location;
	
	/**
	 * Product ids are strings because the request sends them directly.
	 */
	public static String PRODUCT_HAPPY_LOTTERY = "1";
	public static String PRODUCT_SPORT = "2";
	public static String PRODUCT_JB_ENTERTAINMENT = "3";
	public static String PRODUCT_GD_ENTERTAINMENT = "4";
	public static String PRODUCT_SHISHICAI = "5";
	public static String PRODUCT_Aggame = "5";
	
	/**
	 * productid is required here; no other constructor exists.
	 */
	public OpenproductData(String productid) {
		this.cmdID = HTTPConstant.CMD_OPEN_PRODUCT;
    	this.subUrl  = "/api/openproduct.ashx"; 
    	this.productid = productid;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
    	params.put("productid", this.productid);   
		return params;
	}
	
	@Override
    public void setBackData(JSONObject jsonObject) {
		// Location and productid are read whatever errcode the base handling sets.
		super.setBackData(jsonObject);
		try
		{
			// If "location" is missing, the exception skips the next line, so productid keeps the
			// requested value.
			this.location = jsonObject.getString("location");
			// Replaced with the server's value, which may differ from the one requested.
			this.productid = jsonObject.getString("productid");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
