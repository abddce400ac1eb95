/*
 * Edits a doctor's skill labels and a short intro of up to 100 characters, both taken from intent
 * extras. findViews fills the label group and intro editor from the extras and keeps copies of
 * them as the original values. The save action, the touch and change listeners and a runnable
 * posted 500 ms after setup are separate classes that receive this activity. Package-private
 * fields such as labels, intro, editIntro, labelGroup and sendLabelButton can be reached from
 * other classes in the package. On back, the current intro and de-duplicated labels are compared
 * with the originals, and a discard dialog appears only when something changed.
 */
package com.hk515.mine.personal_data;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.AutoChangedEditTextIntro;
import com.hk515.view.lableview.LableItemView;
import com.hk515.view.lableview.LableViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GoodAtSkillActivity extends BaseActivity implements View.OnClickListener {

	ImageView sendLabelButton;
	private FrameLayout labelContainer;
	LableViewGroup labelGroup;
	private TextView labelCountView;
	AutoChangedEditTextIntro editIntro;
	/**
	 * findViews replaces this list with the extras list, which is null when the bundle lacks that
	 * key.
	 */
	ArrayList<String> labels = new ArrayList<>();

	String intro = "";

	/* 判断是否进行了修改 */
	private List<String> originalLabels = new ArrayList<>();
	/**
	 * These snapshots are written only in findViews and read only by the back-button check.
	 */
	private String originalIntro = "";

	private Handler handler = new GoodAtSkillHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_at_skill);
		setHandler(handler);
		setPageName("");
		initTopBar();
	}

	private void initTopBar() {
		TopBarUtils.createTopbarForActivity(this).setTitle("擅长疾病").setRightText("确定", new GoodAtSkillSaveClickListener(this)).setBackVisible(true).setBackListener(this);
		findViews();
		// The input runnable runs on this activity's handler 500 ms after the views are set up.
		handler.postDelayed(new GoodAtSkillInputRunnable(this), 500);
	}


	private void findViews() {

		editIntro = (AutoChangedEditTextIntro) this.findViewById(R.id.widget_auto_edit);
		editIntro.setLimitCount(100);// 设置最大输入数量
		editIntro.setupEditorAction();
		sendLabelButton = (ImageView) this.findViewById(R.id.send_lable);
		labelContainer = (FrameLayout) this.findViewById(R.id.fl_lable);
		labelGroup = (LableViewGroup) this.findViewById(R.id.lable_group);
		labelCountView = (TextView) this.findViewById(R.id.lable_count);

		sendLabelButton.setOnClickListener(this);

		labelGroup.setLable_Count(labelCountView);
		labelGroup.setMaxWordCount(7);


		// 擅长领域
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			labels = bundle.getStringArrayList("EXTRA_KEY_GOOD_AT_SKILL_LABLE");
			// Called even when labels came back null from the bundle.
			labelGroup.setLabels(labels, true, 14);
			intro = bundle.getString("EXTRA_KEY_GOOD_AT_SKILL");
			if (intro != null) {
				editIntro.setEditText(intro);
			}
			// Originals are copied only when non-empty; otherwise they stay an empty list and "".
			if (labels != null && labels.size() > 0) {
				originalLabels.addAll(labels);
			}
			if (!StringUtils.isEmpty(intro)) {
				originalIntro = intro;
			}
		}

		// With existing labels the group is shown at once. Otherwise the send button is the entry
		// point, and clicking it swaps in the group.
		if (labels != null && labels.size() > 0) {
			sendLabelButton.setVisibility(View.GONE);
			labelGroup.setVisibility(View.VISIBLE);

		} else {
			sendLabelButton.setVisibility(View.VISIBLE);
			labelGroup.setVisibility(View.GONE);
		}

		labelGroup.setOnTouchListener(new GoodAtSkillTouchListener(this));

		editIntro.setOnEditOnTouchListener(new GoodAtSkillChangeListener(this));
	}

	/* 去除重复项 */
	@NonNull
	ArrayList<String> removeDuplicates(ArrayList<String> arr) {
		// Keeps the first occurrence of each value in its original order, for example [a, b, a]
		// gives [a, b]. A null input gives an empty list, and contains makes the pass quadratic.
		ArrayList<String> newArr = new ArrayList<String>();
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				if (!newArr.contains(arr.get(i))) {
					newArr.add(arr.get(i));
				}
			}
		}
		return newArr;
	}

	/* 事件监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_lable:
				sendLabelButton.setVisibility(View.GONE);
				labelGroup.setVisibility(View.VISIBLE);

				// 埋点
				ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "标签输入框", "yk4112", "擅长疾病编辑页"));
				try {
					// With no children getChildAt returns null, so the NullPointerException lands
					// in the catch below.
					LableItemView childAt = (LableItemView) labelGroup.getChildAt(0);
					childAt.labelView.performClick();
				} catch (Exception e) {
					// 没有可点击的标签时忽略
				}
				break;

			case R.id.top_back:

				intro = editIntro.getEditContent();
				// Duplicates are removed before comparing, so current labels [a, a] against
				// original [a] count as unchanged.
				ArrayList<String> newLabels = removeDuplicates(labelGroup.getLables());
				boolean isChange = false;
				// The intro counts as changed when old and new differ, with empty treated as "".
				// A change from or to empty is counted.
				if (!(StringUtils.isEmpty(intro) ? "" : intro).equals(originalIntro)) {
					isChange = true;
				}
				// List.equals depends on order: [a, b] against an original [b, a] counts as a
				// change.
				if (originalLabels != null && newLabels != null && !originalLabels.equals(newLabels)) {
					isChange = true;
				}
				if (isChange) {
					// The dialog's listener decides what happens next; when nothing changed the
					// screen finishes without asking.
					DialogHelper.showActionDialog(this,
							0, "是否放弃此次编辑？", "取消", "确定",
							new GoodAtSkillTopBarListener(this));

				} else {
					finish();
				}
				break;
		}
	}


}
