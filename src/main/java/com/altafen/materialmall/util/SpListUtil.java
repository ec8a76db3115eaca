package com.altafen.materialmall.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

/**
 * 把List<String>序列化成字符串（ObjectOutputStream + Base64），以便存入SpUtil，以及反过来读出
 */
public class SpListUtil {

	/**
	 * 列表 -> Base64字符串
	 */
	public static String List2String(List<String> list) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(list);
		objectOutputStream.close();
		return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Base64字符串 -> 列表
	 */
	@SuppressWarnings("unchecked")
	public static List<String> String2List(String listString)
			throws StreamCorruptedException, IOException, ClassNotFoundException {
		byte[] bytes = Base64.decode(listString.getBytes(), Base64.DEFAULT);
		ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
		List<String> list = (List<String>) objectInputStream.readObject();
		objectInputStream.close();
		return list;
	}
}
