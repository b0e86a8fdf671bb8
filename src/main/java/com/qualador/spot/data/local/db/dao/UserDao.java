package com.qualador.spot.data.local.db.dao;

import com.qualador.spot.data.model.User;

/**
 * Specific data access object only for the User table.
 */
public interface UserDao {
    void insert(User user);

    void update(User user);

    User getUserById(int userId);

    User getLoggedInUser(boolean isLoggedIn);

    User findUserById(String userId);
}
