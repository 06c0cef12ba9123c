/*
 * Edits the device address book through ContentProviderOperation batches. deleteContact finds
 * contacts by exact display name and deletes their raw contacts. addContact inserts one raw
 * contact and then one data row per non-empty field, each row linked to it by a back-reference to
 * the batch's first operation. Provider and batch exceptions reach the caller.
 */
package com.lorletia.iflashbuy.utils.contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.lorletia.iflashbuy.pojo.Contact;

import java.util.ArrayList;

/**
 * 手机通讯录：添加、按姓名删除联系人
 */
public class ContactUtil {

	/**
	 * 删除姓名为name的联系人
	 */
	public static void deleteContact(Context context, String name) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		// An exact DISPLAY_NAME match, so every contact sharing that name is deleted.
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID },
				ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { name }, null);
		// A null cursor leaves the address book unchanged.
		if (cursor == null) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		try {
			while (cursor.moveToNext()) {
				// Each matching contact id becomes one delete of the raw contacts with that
				// CONTACT_ID.
				ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
						.withSelection(RawContacts.CONTACT_ID + "=?",
								new String[] { String.valueOf(cursor.getLong(0)) })
						.build());
			}
		} finally {
			// Closed in finally, so the cursor is released even if building an operation throws.
			cursor.close();
		}
		// When nothing matched, no batch is sent.
		if (!ops.isEmpty()) {
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		}
	}

	/**
	 * 添加联系人（姓名、电话、传真、邮箱、公司职位、地址、网址、即时通讯、备注）
	 */
	public static void addContact(Context context, Contact contact) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Must stay at index 0, because every data row back-references it for RAW_CONTACT_ID; null
		// account type and name leave the contact unattached to any account.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		if (!TextUtils.isEmpty(contact.getName())) {
			ops.add(data(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName()).build());
		}
		// Four numbers map to four phone types; empty numbers add no row.
		addPhone(ops, contact.getPhone(), CommonDataKinds.Phone.TYPE_MOBILE);
		addPhone(ops, contact.getTelephone1(), CommonDataKinds.Phone.TYPE_WORK);
		addPhone(ops, contact.getTelephone2(), CommonDataKinds.Phone.TYPE_HOME);
		addPhone(ops, contact.getFax(), CommonDataKinds.Phone.TYPE_FAX_WORK);
		if (!TextUtils.isEmpty(contact.getEmail())) {
			ops.add(data(CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Email.DATA, contact.getEmail())
					.withValue(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK).build());
		}
		// A single organization row when either company or job is set; the other value may be
		// empty.
		if (!TextUtils.isEmpty(contact.getCompany()) || !TextUtils.isEmpty(contact.getJob())) {
			ops.add(data(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Organization.COMPANY, contact.getCompany())
					.withValue(CommonDataKinds.Organization.TITLE, contact.getJob())
					.withValue(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK).build());
		}
		if (!TextUtils.isEmpty(contact.getAddress())) {
			ops.add(data(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, contact.getAddress())
					.withValue(CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK).build());
		}
		if (!TextUtils.isEmpty(contact.getWebsite())) {
			ops.add(data(CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Website.URL, contact.getWebsite())
					.withValue(CommonDataKinds.Website.TYPE, CommonDataKinds.Website.TYPE_WORK).build());
		}
		if (!TextUtils.isEmpty(contact.getIM())) {
			ops.add(data(CommonDataKinds.Im.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Im.DATA, contact.getIM())
					.withValue(CommonDataKinds.Im.TYPE, CommonDataKinds.Im.TYPE_WORK).build());
		}
		if (!TextUtils.isEmpty(contact.getNote())) {
			ops.add(data(CommonDataKinds.Note.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Note.NOTE, contact.getNote()).build());
		}
		// With every field empty, the batch still inserts the raw contact with no data rows.
		context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	/**
	 * Adds a phone row only for a non-empty number, tagged with the given phone type.
	 */
	private static void addPhone(ArrayList<ContentProviderOperation> ops, String number, int type) {
		if (!TextUtils.isEmpty(number)) {
			ops.add(data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Phone.NUMBER, number)
					.withValue(CommonDataKinds.Phone.TYPE, type).build());
		}
	}

	/**
	 * 属于第一步插入的联系人的一条数据
	 */
	private static ContentProviderOperation.Builder data(String mimeType) {
		// Back-reference 0 fills RAW_CONTACT_ID with the id produced by operation 0 of the same
		// batch, so these builders are valid only after that raw-contact insert.
		return ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimeType);
	}
}
