/*
 * Shows one platform message. The id from the intent is used to fetch a MessageItem; its title
 * goes to the title bar and its content is rendered as HTML in the WebView.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.os.Bundle

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.MessageItem
import cn.solsarex.android.business.duomaishengxian.http.HttpObserver
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.MessageService

import kotlinx.android.synthetic.main.activity_platform_msg_detail.*

class PlatformMsgDetailActivity : FullScreenActivity() {

    lateinit var mId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_platform_msg_detail)
        // The non-null assertion throws if the "id" extra is missing, so mId is always set before
        // loadDetail reads it.
        mId = intent.getStringExtra("id")!!
        calculateViewHeight(mStatusView)
        loadDetail()
    }

    private fun loadDetail() {
        MessageService.getPlatformMsgDetail(mId).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<MessageItem>() {
                override fun onSucceed(t: MessageItem?) {
                    if (t == null) return
                    mTitleView.setTitleText(t.title)
                    // The content is rendered as text/html decoded as UTF-8, with no history URL.
                    mWebView.loadDataWithBaseURL(
                        "",
                        t.content,
                        "text/html",
                        "utf-8",
                        null
                    )
                }
            })
    }
}
