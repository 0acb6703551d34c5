package com.taobao.trip.dynamicrouter
