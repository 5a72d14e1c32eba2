package com.elnoren.chatting.bean

class FollowUserBean
