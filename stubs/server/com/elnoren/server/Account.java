// Part of the backend stand-in (stubs/server): one user account of the in-memory state.
package com.elnoren.server;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Account {
    public final int userId;
    public final long created;
    public String token = "";
    public String mobile;
    public String password;
    public String nickname;
    public String face;
    public int gender;
    public String birth = "";
    public String signature = "";
    public long diamonds;
    public long coins;
    public long charm;
    public long wealth;
    /** user ids this account follows */
    public final Set<Integer> follows = new LinkedHashSet<>();
    public final List<State.Emoji> emojis = new ArrayList<>();

    Account(int userId, long created) {
        this.userId = userId;
        this.created = created;
    }

    public int age() {
        if (birth == null || birth.isEmpty()) {
            return 0;
        }
        try {
            return Period.between(LocalDate.parse(birth), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 0 none, 1 this account follows other, 2 other follows this account, 3 both. */
    public int relationTo(Account other) {
        return (follows.contains(other.userId) ? 1 : 0) + (other.follows.contains(userId) ? 2 : 0);
    }
}
