package com.elnoren.common.bean

class DiamondsBean
