// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served here: orientation options (none are used).
package com.shuyu.gsyvideoplayer.utils;

public class OrientationOption {
}
