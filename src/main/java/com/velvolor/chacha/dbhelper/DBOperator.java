/*
 * Persists delivery addresses and cart items in local SQLite tables, opening the database through
 * the DBHelper singleton on each call. The cart round-trips through the OrderProducts table:
 * saveUserOrder writes one row per ProductDetail, getShopCar rebuilds a map keyed by Fguid from
 * every row, deleteProductToShopCar removes rows by Fguid and clearShopCar empties the table. The
 * cart methods are static and need only a Context; saveUserAddress is an instance method.
 */
package com.velvolor.chacha.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvolor.chacha.entity.Address;
import com.velvolor.chacha.entity.Order;
import com.velvolor.chacha.entity.Product;
import com.velvolor.chacha.gson.model.ProductDetail;

import java.util.HashMap;
import java.util.Map;

public class DBOperator {

	/**
	 * 保存用户地址
	 * @param context
	 */
	public  void  saveUserAddress(Context context,Address address){
		ContentValues values = new ContentValues();  
		values.put("addressCityId",address.getCityname()) ;  
		values.put("addressCityName",address.getCityname()) ;  
		values.put("addressDetailDes",address.getDetail()) ;  
		// Door number and contact fields are written as SQL NULL, so a new row carries only the
		// city and detail text.
		values.putNull("addressDoorNum") ;  
		values.putNull("contactsPhone") ;  
		values.putNull("contactsName") ;  
		SQLiteDatabase db=DBHelper.getInstance(context).getWritableDatabase();
		db.insert("Address", null, values);
	}
	/**
	 * 更新用户地址
	 * @param address
	 */
	public  void updateUserAddress(Address address) {
		
		
	}
	/**
	 * 删除用户地址
	 * @param addressId
	 */
	public  void deleteUserAddress(int addressId){
		
	}
	/**
	 * 保存购物项
	 * @param productMap
	 */
	public static void saveUserOrder(Context context,Map<String, ProductDetail> productMap) {
		// Map keys are ignored; each value becomes its own insert outside any transaction, so a
		// failed row is only logged and later rows are still written. An empty map writes nothing.
		for (ProductDetail productDetail :productMap.values()) {
			ContentValues values = new ContentValues();  
			values.put("productId", productDetail.getId());  
			values.put("productFguid", productDetail.getFguid());  
			values.put("productName", productDetail.getName());  
			values.put("productPrice", productDetail.getPrice());  
			values.put("productBuyCount", productDetail.getBuyCount());  
			// The productType column holds getLibrary(), and getShopCar reads it back with
			// setLibrary, so both sides must change together.
			values.put("productType", productDetail.getLibrary());  
			SQLiteDatabase db=DBHelper.getInstance(context).getReadableDatabase();
			if(db.insert("OrderProducts", null, values)==-1){
				Log.i("mrwang", ">>>>>>>>>保存购物车失败>>>");
			}else{
				Log.i("mrwang", ">>>>>>>>>保存购物车成功>>>");
			}
		}
		 
	}
	
	
	/**
	 * 更新购物项
	 * @param order
	 */
	public  void updateUserOrder(Order order) {
		
		
	}
	/**
	 * 删除购物项从购物车
	 * @param orderDetailId
	 */
	public  void deleteUserOrder(int orderDetailId){
		
	}
	/**
	 * 删除所有的商品
	 * @param context
	 */
	public static boolean clearShopCar(Context context){
		try {
			SQLiteDatabase db=DBHelper.getInstance(context).getWritableDatabase();
			// A null where clause deletes every row; true is returned unless an exception is
			// thrown.
			db.delete("OrderProducts", null, null);
			Log.i("mrwang", ">>>>>>>>>清空购物车成功>>>");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 删除购物车中指定Fguid商品
	 * @param productFguid
	 */
	public static boolean deleteProductToShopCar(Context context,String productFguid){
		
		try {
			SQLiteDatabase db=DBHelper.getInstance(context).getWritableDatabase();
			db.delete("OrderProducts", "productFguid=?", new String[]{productFguid});
			Log.i("mrwang", ">>>>>>>>>删除商品成功>>>"+productFguid);
			// True is returned even when no row matched, because the deleted row count is not
			// checked.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 保存订单项
	 * @param product
	 */
	public  void saveUserOrderProduct(Product product) {
		
		
	}
	/**
	 * 删除订单项
	 * @param product
	 */
	public  void deleteUserOrderProduct(Product product){
		
	}
	/**
	 * 获取购物车列表
	 */
	public static Map<String, ProductDetail> getShopCar(Context context){
			SQLiteDatabase db=DBHelper.getInstance(context).getReadableDatabase();
			Cursor cursor= db.query("OrderProducts",new String[]{"productId","productFguid","productName","productPrice","productBuyCount","productType"}, null, null, null, null, null);
			// Stays null only when the query gives no cursor; an empty table yields an empty map.
			Map<String, ProductDetail>resultMap = null;
			if(cursor!=null){
				resultMap= new HashMap<String, ProductDetail>();
				while (cursor.moveToNext()) {
					ProductDetail   productDetail= new ProductDetail();
					productDetail.setId(cursor.getInt(cursor.getColumnIndex("productId")));
					productDetail.setFguid(cursor.getString(cursor.getColumnIndex("productFguid")));
					productDetail.setName(cursor.getString(cursor.getColumnIndex("productName")));
					productDetail.setBuyCount(cursor.getInt(cursor.getColumnIndex("productBuyCount")));
					productDetail.setPrice(cursor.getDouble(cursor.getColumnIndex("productPrice")));
					productDetail.setLibrary(cursor.getInt(cursor.getColumnIndex("productType")));
					// Rows sharing an Fguid collapse into one entry: if two rows for the same
					// product exist with buy counts 1 and 3, only the row read last survives, and
					// the counts are not summed.
					resultMap.put(productDetail.getFguid(), productDetail);
				}
				cursor.close();
				Log.i("mrwang", ">>>>>>>>>获取购物车成功>>>>>>>");
			}
		return resultMap;
	}
	
}
