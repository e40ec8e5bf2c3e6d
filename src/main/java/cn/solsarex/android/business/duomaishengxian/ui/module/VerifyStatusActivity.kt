/*
 * Shows the outcome of a submitted application. The launcher passes a status and an account
 * through the intent, and onCreate reads them to pick one of two sets of image, title and
 * visibility. Only the status "1" counts as under review; any other value, including a missing
 * extra, is shown as rejected. In the rejected state a button reopens the request screen with the
 * same account and closes this one.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.business.duomaishengxian.R
import kotlinx.android.synthetic.main.activity_verify_status.*

/**
 * 验证状态页
 */
class VerifyStatusActivity : FullScreenActivity()  {

    companion object {
        //status==申请状态：1审核中，其他为审核未通过
        fun open(context: Context, status: String,account :String) {
            val intent = Intent(context, VerifyStatusActivity::class.java)
            intent.putExtra("status",status)
            intent.putExtra("account",account)
            context.startActivity(intent)
        }
    }

    private var mStatus:String?=null
    private var mAccount:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_status)

        calculateViewHeight(mStatusView)

        mStatus=intent.getStringExtra("status")
        mAccount = intent.getStringExtra("account")
        // The literal is on the left, so a null status safely compares false and falls into the
        // rejected branch.
        if ("1"==mStatus){
            mImg.setImageResource(R.mipmap.verify1)
            mTvStatus.text="你已提交申请"
            mTvDesc.visibility=View.VISIBLE
            mSeeDetail.visibility=View.GONE
        }else{
            mImg.setImageResource(R.mipmap.verify2)
            mTvStatus.text="你的申请未通过审核"
            mTvDesc.visibility=View.GONE
            mSeeDetail.visibility=View.VISIBLE
        }

        mSeeDetail.setOnClickListener {
            val intent = Intent(this@VerifyStatusActivity,RequestBusinessActivity::class.java)
            // The request screen receives type 1 along with the account. finish() removes this
            // page from the back stack, so Back does not return to the rejected result.
            intent.putExtra("type",1)
            intent.putExtra("account",mAccount)
            startActivity(intent)
            finish()
        }
    }
}
