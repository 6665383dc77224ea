/*
 * Checks the share texts that `RedpaperReflectManager` builds for each share target. They come
 * back in a map keyed by target number. The checks cover the order of the sign-in name, the app
 * name between '#' signs, the title, content or description, and the link. They also cover where
 * long content is cut. Each lookup returns a component of the expected type.
 */
package com.jh.redpaper.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.jh.common.share.ShareView;
import com.jh.paymentcomponent.webcomonent.manager.WebJsFactory;
import com.jh.testutil.AppTestRunner;

@RunWith(AppTestRunner.class)
public class RedpaperReflectManagerTest {
	private static final String LINK = "http://127.0.0.1:18080/r/1";

	private static String repeat(char c, int n) {
		// A new char array is all '\0', so replacing those gives n copies of c.
		return new String(new char[n]).replace('\0', c);
	}

	@Test
	public void shareTextsPerTarget() {
		HashMap<Integer, String> map = RedpaperReflectManager.getShareContentForNews3("我", LINK, "标题", "描述", "内容", "新闻");
		assertEquals("描述", map.get(2004));
		// For this key the text is name, space, "#app#", title, content, then link.
		assertEquals("我 #新闻#标题内容" + LINK, map.get(2000));
		assertEquals("内容", map.get(2001));
		assertEquals("我 #新闻#标题内容" + LINK, map.get(2002));
		// This key uses the description where the others use the content.
		assertEquals("我 #新闻#标题描述" + LINK, map.get(2003));
		// the app's own title is not repeated; "shareApp" shares the description
		map = RedpaperReflectManager.getShareContentForNews2(LINK, "新闻", "描述", "shareApp", "新闻");
		assertEquals("#新闻#描述" + LINK, map.get(2000));
		assertEquals("描述", map.get(2001));
		assertEquals("#新闻#描述" + LINK, map.get(2002));
		map = RedpaperReflectManager.getShareContentForNews("我", LINK, "标题", "描述", "", "新闻");
		// With empty content, this key falls back to the name followed by the description.
		assertEquals("我描述", map.get(2001));
	}

	@Test
	public void longContentIsCutForFriendsAndWeibo() {
		String content = repeat('字', 250);
		HashMap<Integer, String> map = RedpaperReflectManager.getShareContentForNews3("", LINK, "T", "D", content, "A");
		// 250 characters of content are cut to the first 100.
		assertEquals(repeat('字', 100), map.get(2001));
		assertEquals(" #A#T" + repeat('字', 100) + LINK, map.get(2000));
		String prefix = " #A#TD" + LINK;
		// Cut to fit 140 characters: the prefix " #A#TD" plus the 26-character link takes 32, so
		// 108 content characters remain.
		assertEquals(" #A#T" + repeat('字', 140 - prefix.length()) + LINK, map.get(2002));
		assertEquals(map.get(2002),
				RedpaperReflectManager.getShortUrlShareContentForNews3("", LINK, "T", "D", content, "A", 2002));
		// For this key the short form leaves out the content and keeps only the description.
		assertEquals(" #A#TD" + LINK,
				RedpaperReflectManager.getShortUrlShareContentForNews3("", LINK, "T", "D", content, "A", 2003));
	}

	@Test
	public void componentsAreFoundByTheirLookups() {
		assertTrue(RedpaperReflectManager.getShareView(RuntimeEnvironment.getApplication()) instanceof ShareView);
		assertTrue(RedpaperReflectManager.getWebJsFactory(RuntimeEnvironment.getApplication()) instanceof WebJsFactory);
		assertTrue(RedpaperReflectManager.getPublicClientWebView(RuntimeEnvironment.getApplication())
				instanceof com.jh.util.view.PublicClientWebView);
	}
}
