// Stand-in replacement for Matisse's ImageEngine: the image loader a picker is given; the stand-in picker (the system's) never calls it.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
