// Stand-in for EasyFloat's default show/hide animation (com.lzf.easyfloat.anim.DefaultAnimator):
// the stand-in shows without animation. See README, "Stand-ins".
package com.lzf.easyfloat.anim

class DefaultAnimator
