/*
 * Holds the logged-in member's session state: name, password, login flags, coupons, the latest
 * UserData and a map of wallet balances. Balances go in through addWallet and come out through
 * getWallet. The total is recomputed only when setTotalMoney is called, so it stays stale after
 * addWallet until then.
 */
package com.cylelio.android.libued.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserInfo {
	
	public UserData userData;
    private String meneberName;// 用户名
    private String password;// 密码
    public String email;//邮箱
    public int phoneNum;//手机
    public String realname="";
    public int IsKimpi=0;
    private double totalMoney = 0;
    private HashMap<String, Double> walletMap = new HashMap<>();
    private List<CouponsData.CouponsDetail> couponsDetailList;
    public Boolean hasLogin = false;
    public Boolean tokenPass = false;
    public boolean hasChangerUser;//用来判断是否和前一个用户不同的参数

    public void setUserData(UserData userData) {
		this.userData = userData;
	}
    
	/**
	 * Never returns null: a blank UserData is created and kept on first call, so later calls
	 * return the same object.
	 */
	public UserData getUserData() {
		if(userData == null) {
			userData = new UserData();
		}
		return userData;
	}
	
	public List<CouponsData.CouponsDetail> getCouponsDetailList() {
		return couponsDetailList;
	}

	public void setCouponsDetailList(List<CouponsData.CouponsDetail> couponsDetailList) {
		this.couponsDetailList = couponsDetailList;
	}

	public void addWallet(String walletName, Double money) {
		walletMap.put(walletName, money);
	}

	public Double getWallet(String walletName) {
        // An unknown wallet name reads as 0.0, the same as a wallet holding zero.
        Double tmp = walletMap.get(walletName);
        if (tmp == null)
            return 0.0;
        else
            return tmp;
    }

    // sums all wallets, skipping those marked -1
    public void setTotalMoney() {
        // Reset first so repeated calls do not add onto an old total; wallets of 10.5, -1 and 4
        // give 14.5 because the -1 entry is skipped.
        totalMoney = 0;
        Iterator<Map.Entry<String, Double>> iter = walletMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Double> entry = iter.next();
            Double tmpDouble = entry.getValue();
            if (tmpDouble != -1) {
                totalMoney += entry.getValue();
            }
        }
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setMeneberName(String meneberName) {

        this.meneberName = meneberName;
    }

    public void setPassword(String password) {

        this.password = password;
    }

    public String getMeneberName() {

        return this.meneberName;
    }

    public HashMap<String, Double> getWalletMap() {
        // Returns the map itself, so changes made by callers also affect getWallet and the next
        // total.
        return walletMap;
    }

    public String getPassword() {

        return this.password;
    }
}
