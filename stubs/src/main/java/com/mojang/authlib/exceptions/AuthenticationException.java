/* Stand-in for com.mojang.authlib.exceptions.AuthenticationException of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package com.mojang.authlib.exceptions;

public class AuthenticationException extends Exception {
}
