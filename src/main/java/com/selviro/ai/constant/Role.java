package com.selviro.ai.constant;

/**
 * 说话角色：A 为本方（用户），B 为对方
 */
public enum Role {
    A, B
}
