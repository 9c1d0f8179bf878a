/*
 * Fetches one level of the province/city/area tree with a GET request and caches each level on the
 * same object. Set type to "province", "city" or "area" and, below province, pid to the parent id
 * before sending. setBackData puts the parsed list in provinceList, or in cityList or areaList
 * under that pid.
 */
package com.cylelio.android.libued.data;

import com.cylelio.android.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省、市、区列表
 */
public class DistrictData extends BaseData {
    public int pid;
    public String type;
    public int totalProvince;
    public ArrayList<DistricInfo> provinceList;
    /**
     * Keyed by the parent province id; areaList is keyed by the parent city id.
     */
    public HashMap<Integer, ArrayList<DistricInfo>> cityList;
    public HashMap<Integer, ArrayList<DistricInfo>> areaList;
    
    public DistrictData() {
        this.cmdID = HTTPConstant.CMD_DISTRICT;
        this.subUrl  = "/api/district.ashx";
        this.sendType = "GET";
        // Created once here, so repeated city or area requests on one object add entries instead
        // of clearing earlier ones.
        cityList=new HashMap<>();
        areaList=new HashMap<>();

    }

    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("type", type); 
        // type must be set first; a null type makes equals throw here.
        if (!type.equals("province")) {
            params.put("pid", pid + "");
		}
        return params;
    }
    public static class DistricInfo{
    	public int id;
    	public String name;
    }
    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        try { 
    		if(this.errcode == 0){
            	JSONArray  jsonArray = jsonObject.getJSONArray("list");
            	ArrayList<DistricInfo> districtList = new ArrayList<>(jsonArray.length());
            	for (int i = 0; i < jsonArray.length(); i++) {
    				JSONObject jsonObject2  = jsonArray.getJSONObject(i);
                    DistricInfo tempInfo = new DistricInfo();
                    tempInfo.id=jsonObject2.getInt("id");
                    tempInfo.name=jsonObject2.getString("name");
                    districtList.add(tempInfo);
    			}
            	// Any other type value parses the list and then discards it.
            	if (type.equals("province")) {
            	    provinceList=districtList;
            	    totalProvince=districtList.size();
				}else if (type.equals("city")) {
				    // For type "city" with pid 5, the list is stored under key 5 and replaces any
				    // earlier list for 5.
				    cityList.put(pid, districtList);
				}else if (type.equals("area")) {
                    areaList.put(pid, districtList);
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	     
    }
    
}
