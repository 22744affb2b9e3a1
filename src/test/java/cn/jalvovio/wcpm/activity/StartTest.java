package cn.jalvovio.wcpm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

import cn.jalvovio.wcpm.R;
import cn.jalvovio.wcpm.config.AppConfig;

public class StartTest extends AppTestCase {

	@Test
	public void startShowsLayoutAndConnectsToBroker() throws Exception {
		start();
		TextView text = (TextView) shadowOf(activity).getContentView();
		assertEquals(R.id.text, text.getId());
		assertTrue(AppConfig.paddingTop > 0);
		assertEquals(AppConfig.paddingTop, text.getTextSize(), 0);
		waitFor(() -> logged("WcpmActivity", "mqtt connect sucessful."));
	}
}
