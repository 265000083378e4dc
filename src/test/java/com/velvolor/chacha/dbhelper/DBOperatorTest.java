/*
 * Checks that the cart and a saved address survive in the app's database under Robolectric. The
 * cart test puts a map keyed by fguid through DBOperator.saveUserOrder, reads it back with
 * getShopCar, then shrinks it with deleteProductToShopCar and empties it with clearShopCar, each
 * step seeing the rows the previous one left. The address test saves through an instance of
 * DBOperator and reads the row straight from the Address table through DBHelper.
 */
package com.velvolor.chacha.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.velvolor.chacha.Screens;
import com.velvolor.chacha.entity.Address;
import com.velvolor.chacha.gson.model.ProductDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The cart that MainActivity keeps in the database between runs. */
@RunWith(RobolectricTestRunner.class)
public class DBOperatorTest {

	/**
	 * Builds a cart item whose name comes from its id, so id 101 gives 商品101 as checked below;
	 * stock is set to 50 so that reading back 0 shows it was not stored.
	 */
	private static ProductDetail product(int id, String fguid, double price, int count, int library) {
		ProductDetail p = new ProductDetail();
		p.setId(id);
		p.setFguid(fguid);
		p.setName("商品" + id);
		p.setPrice(price);
		p.setBuyCount(count);
		p.setLibrary(library);
		p.setStock(50);
		return p;
	}

	@Before
	public void setUp() {
		// Runs before each test, so every test starts from what Screens.reset() restores.
		Screens.reset();
	}

	@Test
	public void cartIsStoredAndReadBackByFguid() {
		Context context = RuntimeEnvironment.getApplication();
		Map<String, ProductDetail> cart = new HashMap<String, ProductDetail>();
		cart.put("P0101", product(101, "P0101", 2.5, 3, 1));
		cart.put("P0401", product(401, "P0401", 39.9, 1, 2));
		DBOperator.saveUserOrder(context, cart);

		// The map read back is keyed by fguid just as the saved one was, so looking up an fguid
		// returns that product.
		Map<String, ProductDetail> read = DBOperator.getShopCar(context);
		assertEquals(2, read.size());
		ProductDetail water = read.get("P0101");
		assertEquals(101, water.getId());
		assertEquals("商品101", water.getName());
		assertEquals(3, water.getBuyCount());
		assertEquals(2.5, water.getPrice(), 0);
		assertEquals(2, read.get("P0401").getLibrary());
		// only the listed columns are kept: stock is not
		assertEquals(0, water.getStock());

		// Deleting by fguid returns true and leaves the other item, so the count drops from 2 to
		// 1.
		assertTrue(DBOperator.deleteProductToShopCar(context, "P0101"));
		assertEquals(1, DBOperator.getShopCar(context).size());
		assertTrue(DBOperator.clearShopCar(context));
		assertTrue(DBOperator.getShopCar(context).isEmpty());
	}

	/** A place saved with saveUserAddress keeps its own address; it has no door number, phone or contact to store. */
	@Test
	public void addressIsStoredWithItsDetail() {
		Context context = RuntimeEnvironment.getApplication();
		Address place = new Address();
		place.setCityname("解放碑步行街");
		place.setDetail("渝中区民族路177号");
		new DBOperator().saveUserAddress(context, place);

		// The row is found by its city name and read column by column from the table itself, so
		// the test sees what was stored rather than what a getter makes of it.
		Cursor row = DBHelper.getInstance(context).getReadableDatabase().query("Address",
				new String[]{"addressDetailDes", "addressDoorNum", "contactsPhone", "contactsName"},
				"addressCityName=?", new String[]{"解放碑步行街"}, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("渝中区民族路177号", row.getString(0));
		assertNull(row.getString(1));
		assertNull(row.getString(2));
		assertNull(row.getString(3));
		row.close();
	}
}
