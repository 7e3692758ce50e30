/*
 * Declares the DataSource bean as a HikariCP pool, with Spring binding spring.datasource.hikari.*
 * onto its setters, for example jdbcUrl, username and maximumPoolSize.
 */
package com.tormeria.medicarecore.ybBusiness.config;

import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 数据源(应用排除了DataSourceAutoConfiguration，由此声明)
 */
@Configuration
public class DataSourceConfig {

    @Bean
    @ConfigurationProperties("spring.datasource.hikari")
    public DataSource dataSource() {
        return new HikariDataSource();
    }
}
