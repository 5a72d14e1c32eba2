package com.elnoren.chatting.bean

class RoomRankBean
