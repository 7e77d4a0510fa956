/*
 * Checks that BaseApplication's two network entry points parse answers with the request's parser
 * and report failures the same way. sendBoth runs one request through each, waits until both
 * callbacks have fired and asserts they agree on success or null.
 */
package com.zalsania.meilidapei.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.application.BaseApplication;
import com.zalsania.meilidapei.login.parser.LoginParser;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangCategoryResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

	private BackendServer server;
	private final List<Object> results = new ArrayList<Object>();

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Object sendBoth(Request request) throws Exception {
		results.clear();
		// Callbacks may arrive in either order, so only null-ness is compared and the first
		// arrival is returned.
		BaseApplication.baseApplication.requestNetWork(request, results::add);
		BaseApplication.baseApplication.requestHttpNetWork(request, results::add);
		TestSupport.waitUntil(() -> results.size() == 2);
		assertEquals(results.get(0) == null, results.get(1) == null);
		return results.get(0);
	}

	@Test
	public void answerIsParsedByTheRequestsParser() throws Exception {
		FengqiangCategoryResponse result = (FengqiangCategoryResponse) sendBoth(RequestMaker.getInstance().getFengqiangCategoryListRequest());
		assertNotNull(result.fengqiangCategoryInfos);
	}

	@Test
	public void failedRequestOrUnparsableAnswerCompletesWithNull() throws Exception {
		assertNull(sendBoth(new Request("NoSuchAction", new LoginParser())));
		// An image path answers with data LoginParser cannot parse, which also completes with
		// null.
		assertNull(sendBoth(new Request("img/10x10/a.png", new LoginParser())));
		// With the server stopped, the third request fails outright.
		server.stop();
		assertNull(sendBoth(RequestMaker.getInstance().getFengqiangCategoryListRequest()));
	}
}
