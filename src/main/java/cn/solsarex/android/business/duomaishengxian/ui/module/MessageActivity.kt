/*
 * Shows service and platform notices as two swipeable tabs. initFragment fills the fragment list
 * and the title list at matching indexes, MyPagerAdapter serves them by position, and the
 * TabLayout takes its labels from that adapter.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.base.BaseFragment
import cn.solsarex.android.business.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.PlatformMessageFragment
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.ServiceMsgFragment

import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : FullScreenActivity() {

    private val mTitleList = arrayListOf<String>()
    private val mFragmentList = arrayListOf<BaseFragment>()
    lateinit var mServiceFragment: ServiceMsgFragment
    lateinit var mPlatformFragment: PlatformMessageFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        calculateViewHeight(mStatusView)

        // Must run before the adapter is built, because the adapter serves pages from the two
        // lists it receives.
        initFragment()

        val adapter = MyPagerAdapter(supportFragmentManager, mFragmentList, mTitleList)
        mVp.adapter = adapter
        // Called after the adapter is set, so the tabs are created from getPageTitle.
        mTabLayout.setupWithViewPager(mVp)
        CommonUtil.fitTabsToTitles(mTabLayout, 50)
    }

    private fun initFragment() {
        mServiceFragment = ServiceMsgFragment()
        mFragmentList.add(mServiceFragment)
        mPlatformFragment = PlatformMessageFragment()
        mFragmentList.add(mPlatformFragment)

        // The order must match mFragmentList: title index 0 labels the service fragment and index
        // 1 labels the platform fragment.
        mTitleList.add("服务通知")
        mTitleList.add("平台通知")

    }
    
    // Serves the prebuilt fragments by position. mTitles needs at least as many entries as
    // mFragments, or getPageTitle throws IndexOutOfBoundsException.
    class MyPagerAdapter(fm: FragmentManager, private val mFragments: List<BaseFragment>, private val mTitles: List<String>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }
}
