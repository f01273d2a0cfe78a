// Stand-in for EasyFloat's side patterns (com.lzf.easyfloat.enums.SidePattern). See README, "Stand-ins".
package com.lzf.easyfloat.enums

enum class SidePattern { RESULT_HORIZONTAL }
