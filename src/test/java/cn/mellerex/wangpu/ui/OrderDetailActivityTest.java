package cn.mellerex.wangpu.ui;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The items of one sale (SaleDetailActivity) and of one purchase order (StockDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends WithShopServer {

	private static void assertItemsPageByPage(Activity activity, int listId, int[] fields, String[] firstItem) throws Exception {
		ListView items = (ListView) activity.findViewById(listId);
		ShopStub.await(() -> items.getAdapter() != null && items.getAdapter().getCount() == 10);
		View row = items.getAdapter().getView(0, null, items);
		String[] shown = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			shown[i] = ((TextView) row.findViewById(fields[i])).getText().toString();
		}
		assertArrayEquals(firstItem, shown);

		ShopStub.scrollToEnd((AbsListView.OnScrollListener) activity, items, 12);
	}

	@Test
	public void saleItemsPageByPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleDetailActivity.class).putExtra("sales_guid", "S001");
		Activity activity = Robolectric.buildActivity(SaleDetailActivity.class, intent).setup().get();
		assertItemsPageByPage(activity, R.id.sales_detail_lv,
				new int[] { R.id.goods_name_content, R.id.goods_supp_content, R.id.goods_num_content, R.id.goods_tatal_content },
				new String[] { "矿泉水", "华联食品", "1", "2.5" });
	}

	@Test
	public void purchaseItemsPageByPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class).putExtra("stocks_guid", "J001");
		Activity activity = Robolectric.buildActivity(StockDetailActivity.class, intent).setup().get();
		assertItemsPageByPage(activity, R.id.stocks_detail_lv,
				new int[] { R.id.goods_name_content_, R.id.goods_supp_content_, R.id.goods_num_content_, R.id.goods_tatal_content_ },
				new String[] { "矿泉水", "华联食品", "10", "15.0" });
	}
}
