/*
 * Square screen: a radio row and a pager with three child fragments, kept in step both ways. Pages
 * are added through the child fragment manager. onActivityResult passes every result to each
 * attached child, so a child that started an activity through this fragment receives the answer.
 * initViews must run before initData and addListeners, which use the fields it sets.
 */
package com.quavavel.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.adapter.MyPagerAdapter;
import com.quavavel.android.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场：推荐、点赞、晒单三页，各是一个子Fragment。子Fragment通过getParentFragment()
 * startActivityForResult，结果在onActivityResult里转给它们。
 */
public class SquareFragment extends BaseFragment {

	private TextView tv_title;
	private RadioGroup radioGroup;
	private ViewPager viewPager;
	private String[] titles = { "推荐", "点赞", "晒单" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the XML root's layout params are ignored.
		View view = inflater.inflate(R.layout.fragment_square, null);
		initViews(view);
		initData();
		addListeners();
		return view;
	}

	@Override
	public void initViews(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		viewPager = (ViewPager) view.findViewById(R.id.vp_view_page);
	}

	@Override
	public void initData() {
		tv_title.setText("广场");
		// 每页一个选项，顺序与页一致
		for (String title : titles) {
			RadioButton radio = new RadioButton(getActivity());
			radio.setText(title);
			radioGroup.addView(radio);
		}
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new RecommendFragment());
		list.add(new PraiseFragment());
		list.add(new ShareOrderFragment());
		// A limit of 2 keeps all three pages alive, so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(list.size() - 1);
		// Using the child manager makes the pages children of this fragment, which is what lets
		// onActivityResult find them.
		viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), list));
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	@Override
	public void addListeners() {
		// The radio buttons are created without ids, so the group assigns each one an id; the
		// index of the child is what maps a button to a page.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to its position, e.g. the second button gives page 1.
				// When this runs because of a page change, the pager is already on that page and
				// the call changes nothing, so the two listeners do not loop.
				viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		// Swiping checks the matching button, which fires the checked-change listener above.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detached fragment, or a child list that is still null, receives no results.
		if (!isAdded() || getChildFragmentManager().getFragments() == null) {
			return;
		}
		for (Fragment fragment : getChildFragmentManager().getFragments()) {
			// The list can hold null slots, and pages that are no longer attached are skipped.
			if (fragment != null && fragment.isAdded()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
