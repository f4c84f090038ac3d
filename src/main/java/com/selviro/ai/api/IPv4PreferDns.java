/*
 * Reorders the system resolver's answer so IPv4 addresses come first and IPv6 last, keeping the
 * original order within each family; for example v6a, v4a, v4b becomes v4a, v4b, v6a. An
 * UnknownHostException from the system lookup propagates unchanged.
 */
package com.selviro.ai.api;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class IPv4PreferDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // 1. 先用系统默认解析
        List<InetAddress> systemLookup = Dns.SYSTEM.lookup(hostname);
        // 2. 将所有的IPv4提前放进列表，IPv6的放在后面
        List<InetAddress> ipv4List = new ArrayList<>();
        List<InetAddress> IPv6List = new ArrayList<>();
        for (InetAddress inetAddress : systemLookup) {
            if (inetAddress instanceof Inet4Address) {
                ipv4List.add(inetAddress);
            } else {
                IPv6List.add(inetAddress);
            }
        }
        // 3. 将IPv6地址列表追加到IPv4列表末尾
        List<InetAddress> res = new ArrayList<>();
        res.addAll(ipv4List);
        res.addAll(IPv6List);

        return res;
    }

}
