package com.elnoren.chatting.bean

class NetMusciBean
