// Stands in for Play games' player: the current player as loaded from the games service
package com.google.android.gms.games;

import player.PlayerProfile;

public final class PlayerEntity implements PlayerProfile {
    private final String name;

    public PlayerEntity(p1.k_2 ref) {
        this.name = ref.getDisplayName();
    }

    @Override
    public String getName() {
        return name;
    }
}
