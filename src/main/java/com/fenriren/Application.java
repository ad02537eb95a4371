/*
 * Starts the Spring Boot application and registers the PageHelper PageInterceptor bean, so the
 * PageHelper.startPage calls in EntityDao take effect on MyBatis queries.
 */
package com.fenriren;

import com.github.pagehelper.PageInterceptor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class Application {
	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}

	@Bean
	public PageInterceptor pageInterceptor() {
		return new PageInterceptor();
	}
}
