package cn.mellerex.wangpu.ui;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Tests run against the shop's server stand-in, started for each test class and logged in to. */
public abstract class WithShopServer {

	@BeforeClass
	public static void startServer() throws Exception {
		ShopStub.start(ShopStub.DATA);
		ShopStub.login();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		ShopStub.stop();
	}
}
