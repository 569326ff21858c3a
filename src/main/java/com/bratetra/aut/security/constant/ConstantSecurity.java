package com.bratetra.aut.security.constant;

public class ConstantSecurity {
    // 配置的redis aut
    public static final String config_redis_sso_login = "sso.login.";
    // 配置的redis aut resource ，一个url对应一个键值
    public static final String config_redis_aut_res = "aut.res.";
    // 配置的redis aut key 对应的所有的 url,一个键值对应多个url
    public static final String config_redis_aut_res_url = "aut.res.url:";
    // 系统管理员标识
    public static final String user_type_sysadm = "SYSADM";
}
