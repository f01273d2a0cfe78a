// Stand-in for EasyFloat's show patterns (com.lzf.easyfloat.enums.ShowPattern). See README, "Stand-ins".
package com.lzf.easyfloat.enums

enum class ShowPattern { CURRENT_ACTIVITY }
