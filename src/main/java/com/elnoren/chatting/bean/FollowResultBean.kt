package com.elnoren.chatting.bean

class FollowResultBean
