package cn.solsarex.android.business.duomaishengxian.ui.view;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The image engine handed to the photo picker (Matisse). The picker in use hands selection to the
 * system's own picker, which draws its own thumbnails, so the engine declares no loading calls.
 */
public class MyGlideEngine implements ImageEngine {
}
