/*
 * Shows a full-screen popup that lists a loan's repayment schedule, one row per period, with
 * period number, payment, principal, interest and remaining balance. The constructor inflates the
 * layout and wires the back button. setData then installs a list adapter and stores the mode at
 * the same time. The adapter reads that mode from the enclosing window. With mode 2 each row shows
 * the sum of the matching rows of two schedules; otherwise rows from a single schedule are shown
 * unchanged. Every amount goes through LoanCalculator2.roundToCents and then formatMoney before
 * display.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.mortgagecalc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击计算结果后跳出的本息明细
 *
 */
public class DetailPopupWindow extends PopupWindow {

	private View contentView = null;
	private ListView listView = null;
	private ImageButton backButton = null;
	private int mode = -1;
	private Context context = null;

	/**
	 *构造方法
	 */
	public DetailPopupWindow(Context context) {
		super(context);
		this.context = context;
		initView(this.context);
	}

	/**
	 * 初始化界面
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.detaill, null);
		backButton = (ImageButton) contentView.findViewById(R.id.detaillBack);
		listView = (ListView) contentView.findViewById(R.id.detaillListView);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls dismiss only while the window is showing, so a second tap on a closing
				// window does nothing.
				if (isShowing()) {
					dismiss();
				}
			}
		});
		setContentView(contentView);
		// The window fills the screen. Making it focusable lets it take key input, so the back key
		// closes it.
		setHeight(LinearLayout.LayoutParams.FILL_PARENT);
		setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.detailAnimation);
		// 0xffffff has an alpha of zero, so this background is fully transparent.
		setBackgroundDrawable(new ColorDrawable(0xffffff));
	}

	/**
	 * 设置数据
	 */
	public void setData(int mode, List<PaymentRow> data, List<PaymentRow> compareData) {
		this.mode = mode;
		DetailAdapter adapter = null;
		// Mode 2 pairs data with compareData row by row. Any other mode shows data alone, and
		// compareData is ignored.
		if (this.mode == 2) {
			// 组合贷款：两组数据合并显示
			adapter = new DetailAdapter(context,data, compareData);
		} else {
			adapter = new DetailAdapter(context,data);
		}
		listView.setAdapter(adapter);

	}

	/**
	 * The row count comes from items alone, so in mode 2 compareItems must hold at least as many
	 * rows as items for every position to be readable.
	 */
	class DetailAdapter extends BaseAdapter {

		private ViewHolder holder = null;
		private LayoutInflater inflater = null;
		private Context context = null;
		private ArrayList<PaymentRow> items = null;
		private ArrayList<PaymentRow> compareItems = null;

		@SuppressWarnings("unchecked")
		public DetailAdapter(Context context, List<PaymentRow> data) {
			this.context = context;
			// The cast requires the caller to pass an ArrayList; any other List implementation
			// throws ClassCastException here.
			this.items = (ArrayList<PaymentRow>) data;
			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@SuppressWarnings("unchecked")
		public DetailAdapter(Context context, List<PaymentRow> data,
				List<PaymentRow> compareData) {
			this.context = context;
			this.items = (ArrayList<PaymentRow>) data;
			this.compareItems = (ArrayList<PaymentRow>) compareData;
			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in its tag. Only new rows are inflated and have
			// their text views looked up.
			if (null != convertView) {
				holder = (ViewHolder) convertView.getTag();
			} else {

				convertView = inflater.inflate(R.layout.detail_item,
						null);
				holder = new ViewHolder();
				holder.periodText = (TextView) convertView
						.findViewById(R.id.textDetaill0);// 期数
				holder.paymentText = (TextView) convertView
						.findViewById(R.id.textDetaill1);// 本息总计
				holder.principalText = (TextView) convertView
						.findViewById(R.id.textDetaill2);// 本金还款
				holder.interestText = (TextView) convertView
						.findViewById(R.id.textDetaill3);// 利息还款
				holder.remainText = (TextView) convertView
						.findViewById(R.id.textDetaill4);// 剩余欠款
			}
			convertView.setTag(holder);
			// The mode comes from the enclosing popup, not from the adapter, so setData must have
			// set it before rows are drawn.
			if (DetailPopupWindow.this.mode == 2) {
				// 组合贷款
				if (null != items && null != compareItems) {
					// Both schedules are read at the same position. For example, payments of
					// 3000.00 and 1500.55 in one period show as 4500.55.
					PaymentRow info= items.get(position);
					PaymentRow compareInfo = compareItems.get(position);
					holder.periodText.setText(info.getPeriod() + "");
					holder.paymentText.setText(LoanCalculator2
							.formatMoney(LoanCalculator2.roundToCents(info.getPayment()+compareInfo.getPayment())) + "");
					holder.principalText.setText(LoanCalculator2
							.formatMoney(LoanCalculator2.roundToCents(info.getPrincipal()+compareInfo.getPrincipal())) + "");
					holder.interestText.setText(LoanCalculator2
							.formatMoney(LoanCalculator2.roundToCents(info.getInterest()+compareInfo.getInterest())) + "");
					holder.remainText.setText(LoanCalculator2
							.formatMoney(LoanCalculator2.roundToCents(info.getBalance()+compareInfo.getBalance())) + "");
				}
			} else {
				// 单一贷款
				PaymentRow info = items.get(position);

				// When the row is null, a recycled view keeps the text it showed before.
				if (null != info) {
					holder.periodText.setText(info.getPeriod() + "");
					holder.paymentText.setText(LoanCalculator2
							.formatMoney(LoanCalculator2.roundToCents(info.getPayment()))
							+ "");
					holder.principalText.setText(LoanCalculator2
							.formatMoney(LoanCalculator2.roundToCents(info.getPrincipal()))
							+ "");
					holder.interestText.setText(LoanCalculator2
							.formatMoney(LoanCalculator2.roundToCents(info.getInterest()))
							+ "");
					holder.remainText.setText(LoanCalculator2
							.formatMoney(LoanCalculator2.roundToCents(info.getBalance()))
							+ "");
				}
			}
			// Odd positions get a striped background. Even positions clear it explicitly, because
			// a recycled view may still carry the stripe.
			if (position % 2 == 1) {
				convertView.setBackgroundResource(R.drawable.detaill_bg_repeat);
			} else {
				convertView.setBackgroundDrawable(null);
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's five text views so getView skips findViewById on recycled rows.
	 */
	public class ViewHolder {

		TextView periodText;
		TextView paymentText;
		TextView principalText;
		TextView interestText;
		TextView remainText;

	}

}
