/*
 * Checks every FileType.TYPE value against its expected name, id, extensions and icon.
 */
package com.telrelix.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileTypeTest {

	@Test
	public void eachTypeHasItsNameIdExtensionsAndIcon() {
		Context context = RuntimeEnvironment.getApplication();
		String[] names = { "视频", "文档", "图片", "音乐", "APK", "压缩文件" };
		String[][] extensions = { { ".avi", "rmvb" }, { ".doc", ".pdf" }, { ".bmp", ".png", ".jpg", ".jpeg" },
				{ ".mp3", ".wma" }, { ".apk" }, { ".zip", ".rar" } };
		// The expected arrays are indexed by ordinal, so their order must follow the enum's
		// declaration order, and id must equal the ordinal.
		for (FileType.TYPE type : FileType.TYPE.values()) {
			FileType fileType = new FileType(context, type);
			assertEquals(names[type.ordinal()], fileType.typeName);
			assertEquals(type.ordinal(), fileType.id);
			// tags is a static map looked up by type, so it is checked without the instance.
			assertArrayEquals(extensions[type.ordinal()], FileType.tags.get(type));
			assertNotNull(fileType.icon);
		}
	}
}
