/*
 * Adds, edits and deletes one address through the manager list and the edit screen. A new list
 * screen is started after each change, so each step sees data reloaded from the server. save fills
 * in the edit screen started from the intent the list produced. row asserts that the list holds
 * exactly one entry and renders that entry through the adapter.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telderex.sport.qigong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineAddressManagerActivityTest extends MineTestCase {

	/** 添加、修改、删除一个地址，列表每次回来都重新载入 */
	@Test
	public void addEditAndDeleteAddress() {
		newUser(true);
		MineAddressManagerActivity list = start(MineAddressManagerActivity.class);
		click(list, R.id.app_header_right);
		// The header's right button opens the edit screen for a new address.
		save(next(list), "王五", "东城区1号");

		list = start(MineAddressManagerActivity.class);
		View row = row(list);
		assertEquals("王五", text(row, R.id.tv_name));
		row.findViewById(R.id.iv_edit).performClick();
		// Passing a null name keeps the name and mobile already loaded into the edit screen, so
		// only the address changes; the name check below shows the name was kept.
		save(next(list), null, "西城区2号");

		list = start(MineAddressManagerActivity.class);
		row = row(list);
		assertEquals("王五", text(row, R.id.tv_name));
		assertEquals("西城区2号", text(row, R.id.tv_address));
		row.findViewById(R.id.iv_del).performClick();
		// Deletion asks for confirmation in a dialog, and idle lets the delete request's result
		// reach the list before the checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		idle();
		assertEquals("删除成功", toast());
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_list)).getCount());
	}

	/** 在编辑页填写（name 为 null 时保留原值）并保存 */
	private static void save(Intent i, String name, String address) {
		MineAddressEditActivity edit = start(MineAddressEditActivity.class, i);
		if (name != null) {
			((TextView) edit.findViewById(R.id.et_name)).setText(name);
			((TextView) edit.findViewById(R.id.et_mobile)).setText("13900000000");
		}
		((TextView) edit.findViewById(R.id.et_address)).setText(address);
		click(edit, R.id.btn_submit);
		assertEquals("保存成功", toast());
		assertTrue(edit.isFinishing());
	}

	private static View row(MineAddressManagerActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		assertEquals(1, lv.getCount());
		// Builds a fresh view for position 0 straight from the adapter, independent of what the
		// ListView has laid out.
		return lv.getAdapter().getView(0, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
