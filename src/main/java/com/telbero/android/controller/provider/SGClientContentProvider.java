/*
 * Gives the app one client uid that lasts across launches. onCreate loads it from the private
 * sg_client preferences, or makes a random UUID and stores it there when none is saved. It then
 * keeps the uid in a static field that getClientUid serves to any caller.
 */
package com.telbero.android.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.UUID;

/**
 * Created at process start: keeps the client uid, made at random on the first start.
 */
public class SGClientContentProvider extends ContentProvider {
	/**
	 * Static so callers need no provider instance; null until onCreate has run once in the
	 * process.
	 */
	private static String clientUid;

	@Override
	public boolean onCreate() {
		SharedPreferences settings = getContext().getSharedPreferences("sg_client", Context.MODE_PRIVATE);
		clientUid = settings.getString("client_uid", null);
		if (clientUid == null) {
			clientUid = UUID.randomUUID().toString();
			// Saved so later starts read this uid back instead of making a new one; apply writes
			// in the background.
			settings.edit().putString("client_uid", clientUid).apply();
		}
		return true;
	}

	public static String getClientUid() {
		return clientUid;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
