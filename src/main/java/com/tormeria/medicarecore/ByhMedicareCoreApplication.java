/*
 * Boots the medicare core service as a Spring Boot application that registers with service
 * discovery, scans MyBatis mapper interfaces in the ybBusiness mapper package, and keeps
 * DataSource setup out of auto-configuration.
 */
package com.tormeria.medicarecore;

import com.yomahub.tlog.core.enhance.bytes.AspectLogEnhance;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class})
@MapperScan("com.tormeria.medicarecore.ybBusiness.mapper")
@EnableDiscoveryClient
public class ByhMedicareCoreApplication {
    static {
        // Runs in the static initializer, so TLog's log enhancement is in place before main starts
        // the Spring context.
        AspectLogEnhance.enhance();
    }

    public static void main(String[] args) {
        SpringApplication.run(ByhMedicareCoreApplication.class, args);
    }

}
